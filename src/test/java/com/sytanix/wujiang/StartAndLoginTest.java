/*
 * Checks the path from WelcomeActivity to MainActivity, and the log-in form, against the
 * in-process server. WelcomeActivity must start MainActivity once, whether it is shown normally or
 * recreated after another copy was left with back. LoginActivity must refuse a blank account and a
 * wrong password before it stores the user's name and the sign the server issued.
 */
package com.sytanix.wujiang;

import android.content.Intent;
import android.widget.EditText;

import com.sytanix.wujiang.activity.LoginActivity;
import com.sytanix.wujiang.activity.WelcomeActivity;
import com.sytanix.wujiang.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends ServerTestBase {

    @Test
    public void welcomeOpensMainWithItsFiveTabs() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        // peekNextStartedActivity leaves the Intent queued, so next below can still take it and
        // build MainActivity.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        MainActivity main = next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        // Every tab is clicked once; the loop ends on home.
        for (int tab : new int[]{R.id.main_tab_course, R.id.main_tab_study, R.id.main_tab_exam, R.id.main_tab_me, R.id.main_tab_home}) {
            click(main, tab);
        }
        assertNotNull(main.getSupportFragmentManager().getFragments());
    }

    @Test
    public void welcomeLeftWithBackOrTurnedOpensMainOnce() throws Exception {
        // The first copy is left with back and destroyed; its delayed start must not add a second
        // MainActivity Intent.
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ActivityController<WelcomeActivity> turned = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().recreate();
        // Real time passes here, not the looper's clock, before the queued Intents are read.
        Thread.sleep(2500);
        assertEquals(MainActivity.class.getName(), shadowOf(turned.get()).getNextStartedActivity().getComponent().getClassName());
        // A second read finds nothing, so exactly one MainActivity was started.
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }

    @Test
    public void logInChecksTheAccountAndKeepsTheServersSign() {
        // NeedCallback makes a successful log-in end with RESULT_OK, which is asserted at the end.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("NeedCallback", true));
        click(login, R.id.loginBtn);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.loginAccountEt)).setText("test");
        ((EditText) login.findViewById(R.id.loginPwEt)).setText("wrong-pw");
        click(login, R.id.loginBtn);
        // The wrong password is refused by the server, so the test polls for the toast instead of
        // reading it at once.
        waitForToast("用户名或密码错误");
        assertFalse(User.getInstance().isLogin());

        ((EditText) login.findViewById(R.id.loginPwEt)).setText("123456");
        click(login, R.id.loginBtn);
        waitFor(() -> User.getInstance().isLogin());
        assertEquals("测试用户", User.getInstance().getUserName());
        // latestLogin holds the sign the server issued on the last log-in of "test"; User must
        // keep that exact value.
        assertEquals(server.latestLogin.get("test"), User.getInstance().getSign());
        assertTrue(login.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
