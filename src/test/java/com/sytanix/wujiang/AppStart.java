/*
 * Starts the welcome screen, waits for it to hand off to the main screen, and dumps each one.
 * print walks the visible views and writes out every non-empty TextView text, then show lays the
 * window out at a fixed phone size and saves it as a PNG.
 */
package com.sytanix.wujiang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.wujiang.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (the README's start command): the server stand-in, then the launcher activity under Robolectric
 * (the host); WelcomeActivity goes on to MainActivity. Prints what each screen shows and writes a PNG of it under
 * target/screens/. Not a test: surefire runs it only when asked for by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + server.url());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
        show("welcome", welcome);
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = next(welcome, MainActivity.class);
        // The main screen fills asynchronously, so the test waits a fixed three seconds before the
        // dump.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        show("main", main);
    }

    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        print(root, "  ");
        // The decor view is measured and laid out with EXACTLY specs at 720x1280, so the picture
        // has the same size on any host, and the white fill gives transparent areas a background.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        // mkdirs creates target/screens if needed, and FileOutputStream overwrites an earlier
        // picture with the same name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: target/screens/" + name + ".png)");
    }

    static void print(View v, String indent) {
        // A view that is not VISIBLE is skipped together with all its children, so text inside it
        // never prints.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in tree order.
                print(g.getChildAt(i), indent);
            }
        }
    }
}
