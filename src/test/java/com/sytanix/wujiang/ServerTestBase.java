package com.sytanix.wujiang;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sytanix.wujiang.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ElearningServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in, started in-process on 127.0.0.1 from its seed for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static ElearningServer server;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The server lives in a static field across tests; the last test's one is stopped before a
        // fresh one starts.
        if (server != null) {
            server.stop();
        }
        server = new ElearningServer();
        // Port 0 picks a free port, and url() carries it.
        server.start(0);
        // Set before any screen starts, so every request in this test goes to this server.
        System.setProperty("wujiang.server", server.url());
        // Reset and saved, so no log-in carries over from an earlier test.
        User.getInstance().reset();
        User.getInstance().save();
    }

    /** Ends the screens a test opened, so that their threads (e.g. PlayVideoActivity's login check) stop. */
    @After
    public void endScreens() {
        // Screens end newest first.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that had finished or broke in its test
            }
        }
        started.clear();
    }

    /** Runs the main looper until cond holds: the server's answers arrive from OkHttp's threads. */
    public static void waitFor(BooleanSupplier cond) {
        waitFor(cond, 15000);
    }

    public static void waitFor(BooleanSupplier cond, long timeoutMs) {
        // Wall-clock time, not looper time, since answers come on real OkHttp threads.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives OkHttp's threads time to deliver between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what the last change posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with exactly this text. */
    public static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the screen through create, start and resume. The controller is kept so
        // endScreens can end it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The activity that this one started last, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // This takes the intent off the queue, so a second next() for the same start fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        }
        return start(cls, intent);
    }

    /** Logs in as the seed's user "test" through LoginActivity, as the app does. */
    public static void logIn() {
        com.sytanix.wujiang.activity.LoginActivity login = start(com.sytanix.wujiang.activity.LoginActivity.class, new Intent());
        ((android.widget.EditText) login.findViewById(R.id.loginAccountEt)).setText("test");
        ((android.widget.EditText) login.findViewById(R.id.loginPwEt)).setText("123456");
        click(login, R.id.loginBtn);
        waitFor(() -> User.getInstance().isLogin());
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // Runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
