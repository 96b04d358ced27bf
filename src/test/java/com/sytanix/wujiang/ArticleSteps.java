package com.sytanix.wujiang;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sytanix.wujiang.activity.LoginActivity;
import com.sytanix.wujiang.bean.User;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps the job tests of articles, productions, notices, the board, search, the banner and books share. */
final class ArticleSteps {

    private ArticleSteps() {
    }

    /** Runs the main looper's clock on: the screens ask for their lists 500 ms after they open or are pulled. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of the shown TextViews under v, in layout order. */
    static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return texts;
        }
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

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The rows a list shows, its footer left out. */
    static int rows(RecyclerView rv) {
        return rv.getAdapter().getItemCount() - 1;
    }

    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle(50);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A fling to the list's end: its scroll listener asks for the next page. */
    static void loadMore(RecyclerView rv) {
        rv.fling(0, 20000);
        idle(3000);
    }

    /** What SwipeRefreshLayout does when the user pulls the list down: it calls its OnRefreshListener. */
    static void pullToRefresh(SwipeRefreshLayout srl) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        idle(600);
    }

    /** The URL the WebView was told to load. */
    static String loadedUrl(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /** The newest window's view: a PopupWindow's content. */
    static View newestWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    /** The screen asked for a log-in (LoginActivity for a result): log in as "test" there and hand back its result. */
    static void logInFrom(Activity from) {
        Intent toLogin = shadowOf(from).peekNextStartedActivity();
        LoginActivity login = ServerTestBase.next(from, LoginActivity.class);
        type(login, R.id.loginAccountEt, "test");
        type(login, R.id.loginPwEt, "123456");
        ServerTestBase.click(login, R.id.loginBtn);
        ServerTestBase.waitFor(() -> User.getInstance().isLogin() && login.isFinishing());
        shadowOf(from).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }
}
