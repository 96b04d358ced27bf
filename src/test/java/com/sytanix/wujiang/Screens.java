package com.sytanix.wujiang;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.minovio.OkHttpUtil;
import com.sytanix.wujiang.activity.LoginActivity;
import com.sytanix.wujiang.bean.User;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/** Steps the job tests share: the main looper's clock, typing and reading, list rows and their next page, results, pickers. */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper's clock on: the screens ask for their lists a while after they open or are pulled. */
    static void idle(long ms) {
        // idleFor moves Robolectric's paused looper clock, so work posted with a delay runs only
        // once enough time is passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        // The decor view holds the whole window, so ids outside the content view are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with this id under v, null where v has none. */
    static String text(View v, int id) {
        TextView tv = (TextView) v.findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }

    /** The texts of the shown TextViews under v, in layout order. */
    static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        // A hidden view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out, so blank labels never show up as "" entries.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the views with these ids under v. */
    static List<String> texts(View v, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(v, id));
        }
        return texts;
    }

    /** The text of the view with this id in each row of the list that has one. */
    static List<String> column(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(rv)) {
            // Rows without this id are skipped, so the result can be shorter than the row count.
            if (text(row, id) != null) {
                texts.add(text(row, id));
            }
        }
        return texts;
    }

    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each row is built fresh from the adapter with no view to reuse, so rows the ListView
        // never laid out count too. A row without the id gives null here, unlike the RecyclerView
        // column.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    /** The rows of the list, all laid out at once, its load-more footer left out. */
    static List<View> rows(RecyclerView rv) {
        // The list is made 20000 px tall so every adapter position gets a view holder. Otherwise
        // findViewHolderForAdapterPosition returns null for positions off screen and the next
        // lines throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // Only the load-more footer holds loadLayout, so the counts here are data rows.
            if (row.findViewById(R.id.loadLayout) == null) {
                rows.add(row);
            }
        }
        return rows;
    }

    static View row(RecyclerView rv, int position) {
        // position counts data rows only, with the footer left out.
        return rows(rv).get(position);
    }

    /** The row that shows this text. */
    static View row(RecyclerView rv, String text) {
        for (View row : rows(rv)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        // The message lists every text in the list so a failing test shows what was there.
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    /** The user drags the list (60 px high: shorter than its rows) up to its end and lets go: its scroll listener asks for the next page. */
    static void loadMore(RecyclerView rv) {
        // -20000 is far past the end of any list here, so the drag always reaches the last row.
        drag(rv, -20000);
    }

    /** The user drags the list (60 px high) from y 50 to y and lets go. */
    static void drag(RecyclerView rv, int y) {
        // This also undoes the 20000 px layout from rows(): a list only 60 px high is shorter than
        // its content and can scroll.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 60);
        long t = SystemClock.uptimeMillis();
        // Pairs of (action, y). All events share down time t and are 1000 ms apart, with x fixed
        // at 300.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, y}, {MotionEvent.ACTION_UP, y}};
        for (int i = 0; i < moves.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 1000 * i, moves[i][0], 300, moves[i][1], 0);
            rv.dispatchTouchEvent(e);
            e.recycle();
        }
        // 3000 ms lets the fling end and any delayed page request go out.
        idle(3000);
    }

    /** Waits until the app has no request on its way and the main looper has run their answers. */
    static void settle() throws Exception {
        // The app's OkHttpClient sits in a private static field, so this depends on the field
        // keeping the name "client".
        Field client = OkHttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        // waitFor idles the main looper once more after the count reaches 0, so the answers'
        // callbacks have run.
        ServerTestBase.waitFor(() -> calls.runningCallsCount() == 0);
    }

    /** What SwipeRefreshLayout does when the user pulls the list down: it calls its OnRefreshListener. */
    static void pullToRefresh(SwipeRefreshLayout srl) throws Exception {
        // The listener is private, and the widget only calls it from its own touch handling.
        // Calling onRefresh directly does not set isRefreshing.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        // 600 ms lets the refresh's delayed request go out.
        idle(600);
    }

    /** The URL the WebView was told to load. */
    static String loadedUrl(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /** The newest window's view: a PopupWindow's content. */
    static View newestWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window view is the most recently added one. This throws when no window is
        // showing.
        return views.get(views.size() - 1);
    }

    /** The screen asked for a log-in (LoginActivity for a result): log in as "test" there and hand back its result. */
    static void logInFrom(Activity from) {
        // peek leaves the intent queued for next() below; the same intent is the request that
        // receiveResult matches.
        Intent toLogin = shadowOf(from).peekNextStartedActivity();
        LoginActivity login = ServerTestBase.next(from, LoginActivity.class);
        type(login, R.id.loginAccountEt, "test");
        type(login, R.id.loginPwEt, "123456");
        ServerTestBase.click(login, R.id.loginBtn);
        // Waiting for finishing too means the result code and intent are set before they are
        // handed back.
        ServerTestBase.waitFor(() -> User.getInstance().isLogin() && login.isFinishing());
        shadowOf(from).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Hands the result that callee set back to caller, as the system does when callee finishes. */
    static void returnResult(Activity caller, Activity callee) {
        // callee.getIntent() is the intent the caller started, which receiveResult matches to its
        // request.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the date picker that is showing. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 1-based here and 0-based in the picker: pickDate(y, 3, d) sets month index 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JsonObject last(JsonArray table) {
        // Throws on an empty array.
        return table.get(table.size() - 1).getAsJsonObject();
    }
}
