/*
 * Drives the account screens under Robolectric against the local server kept by the base class:
 * registration with its field checks and three-level unit picker, the remembered password on
 * login, the dialog for an ended session, and deep links that pass through the welcome screen.
 * Each test starts activities, types and clicks by view id, then waits for toasts, rows or started
 * activities before asserting, because server replies arrive asynchronously. Picker screens hand
 * their choice back with returnResult, from the deepest screen upward, so each parent receives the
 * result of the child it started.
 */
package com.sytanix.wujiang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sytanix.wujiang.activity.GroupActivity;
import com.sytanix.wujiang.activity.GroupChildActivity;
import com.sytanix.wujiang.activity.GroupThreeActivity;
import com.sytanix.wujiang.activity.InfoDetailActivity;
import com.sytanix.wujiang.activity.LoginActivity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.activity.RegisterActivity;
import com.sytanix.wujiang.activity.WelcomeActivity;
import com.sytanix.wujiang.activityforme.MailActivity;
import com.sytanix.wujiang.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AccountApi;

import static com.sytanix.wujiang.Screens.idle;
import static com.sytanix.wujiang.Screens.returnResult;
import static com.sytanix.wujiang.Screens.row;
import static com.sytanix.wujiang.Screens.text;
import static com.sytanix.wujiang.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class AccountJobsTest extends ServerTestBase {

    @Test
    public void registerWithTheUnitFromThreeLevelsAndTheServersCodeThenLogIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.login_bt_regin);
        RegisterActivity reg = next(login, RegisterActivity.class);

        // Each press with a field missing or wrong stops at the first failing check, so the toasts
        // come in field order: user name, matching passwords, name, then town.
        click(reg, R.id.reg_Btn);
        assertEquals("请输入用户名", getTextOfLatestToast());
        type(reg, R.id.reg_accountEt, "wangwu");
        type(reg, R.id.reg_userPwEt, "abc12345");
        type(reg, R.id.reg_confirmPwEt, "abc12346");
        click(reg, R.id.reg_Btn);
        assertEquals("两次输入的密码不一致", getTextOfLatestToast());
        type(reg, R.id.reg_confirmPwEt, "abc12345");
        click(reg, R.id.reg_Btn);
        assertEquals("请输入姓名", getTextOfLatestToast());
        type(reg, R.id.reg_nameEt, "王五");
        click(reg, R.id.reg_Btn);
        assertEquals("请选择镇区", getTextOfLatestToast());

        // the unit: 松陵镇 > 党政办 > 宣传科
        click(reg, R.id.reg_departTv);
        GroupActivity towns = next(reg, GroupActivity.class);
        waitForRows(towns, 2);
        assertEquals("松陵镇", text(row(towns.findViewById(R.id.groupRv), 0), R.id.groupNameTv));
        row(towns.findViewById(R.id.groupRv), 0).performClick();
        // The row click starts the next level only after a server reply, so the test polls until
        // the shadow records a started activity before taking it.
        waitFor(() -> shadowOf(towns).peekNextStartedActivity() != null);
        GroupChildActivity offices = next(towns, GroupChildActivity.class);
        waitForRows(offices, 3);
        // Row 0 of the office list is a 当前部门 entry, so the named offices start at row 1.
        assertEquals("当前部门", text(row(offices.findViewById(R.id.groupRv), 0), R.id.groupNameTv));
        assertEquals("党政办", text(row(offices.findViewById(R.id.groupRv), 1), R.id.groupNameTv));
        row(offices.findViewById(R.id.groupRv), 1).performClick();
        waitFor(() -> shadowOf(offices).peekNextStartedActivity() != null);
        GroupThreeActivity sections = next(offices, GroupThreeActivity.class);
        waitForRows(sections, 3);
        assertEquals("宣传科", text(row(sections.findViewById(R.id.groupRv), 2), R.id.groupNameTv));
        server.on("GetGroupList", call -> { // a refresh that fails stops its spinner and says so
            throw new IllegalStateException();
        });
        // The spinner is switched on by hand so the assertion after the toast shows that the
        // failed refresh turned it off.
        SwipeRefreshLayout pull = sections.findViewById(R.id.groupThreerefreshLayout);
        pull.setRefreshing(true);
        Screens.pullToRefresh(pull);
        waitForToast("服务器错误（HTTP 500）");
        assertFalse(pull.isRefreshing());
        // The section row is clicked before any result is returned, so its choice is what travels
        // back up: sections to offices, offices to towns, towns to the register screen.
        row(sections.findViewById(R.id.groupRv), 2).performClick();
        returnResult(offices, sections);
        returnResult(towns, offices);
        returnResult(reg, towns);
        // The town list has to finish once it has handed its result back.
        assertTrue(towns.isFinishing());
        assertEquals("宣传科", text(reg, R.id.reg_departTv));

        // A 10-digit ID fails the format check and the 18-digit one that follows passes; likewise
        // a 7-digit phone fails and the 11-digit one passes.
        type(reg, R.id.reg_idEt, "3205841995");
        click(reg, R.id.reg_Btn);
        assertEquals("身份证格式不正确", getTextOfLatestToast());
        type(reg, R.id.reg_idEt, "320584199501012345");
        type(reg, R.id.reg_phoneEt, "1371234");
        click(reg, R.id.reg_Btn);
        assertEquals("手机号格式不正确", getTextOfLatestToast());
        type(reg, R.id.reg_phoneEt, "13712345678");

        click(reg, R.id.reg_verCodeBtn);
        waitForToast("短信已发送");
        // After two idle seconds the button shows a countdown in the fifties, such as 58s, which
        // the pattern 5\ds matches; the button text is also the assertion's failure message.
        idle(2000);
        assertTrue(text(reg, R.id.reg_verCodeBtn), text(reg, R.id.reg_verCodeBtn).matches("5\\ds"));
        // The code is read back from the server's record of texts sent to this number, so the test
        // needs no fixed code.
        type(reg, R.id.reg_verificationEt, AccountApi.lastCode(server, "13712345678"));
        click(reg, R.id.reg_Btn);
        waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        JsonObject user = server.userByAccount("wangwu");
        // The saved user has to carry the unit chosen in the picker, here group 7, and the phone
        // typed above.
        assertEquals(7, user.get("GroupId").getAsInt());
        assertEquals("13712345678", user.get("Mobile").getAsString());

        LoginActivity again = start(LoginActivity.class, new Intent());
        type(again, R.id.loginAccountEt, "wangwu");
        type(again, R.id.loginPwEt, "abc12345");
        click(again, R.id.loginBtn);
        // Login finishes in the background, so the shared User singleton is polled until it
        // reports a login.
        waitFor(() -> User.getInstance().isLogin());
        assertEquals("王五", User.getInstance().getUserName());
    }

    @Test
    public void rememberedPasswordFillsTheNextLoginScreen() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The first click on pw_icon turns password remembering on, so the next login screen is
        // prefilled; the second click turns it off and the screen after that starts with an empty
        // password.
        click(login, R.id.pw_icon);
        type(login, R.id.loginAccountEt, "test");
        type(login, R.id.loginPwEt, "123456");
        click(login, R.id.loginBtn);
        waitFor(() -> User.getInstance().isLogin());

        LoginActivity next = start(LoginActivity.class, new Intent());
        assertEquals("test", text(next, R.id.loginAccountEt));
        assertEquals("123456", text(next, R.id.loginPwEt));
        click(next, R.id.pw_icon);
        assertEquals("", text(start(LoginActivity.class, new Intent()), R.id.loginPwEt));
    }

    @Test
    public void anExpiredSessionLeadsToTheLoginScreen() {
        logIn();
        // Removing the sign from the server's sessions makes the next call with it fail as
        // expired, which MailActivity answers with a dialog.
        server.sessions.remove(User.getInstance().getSign());
        MailActivity mail = start(MailActivity.class, new Intent());
        // The dialog appears only after a server reply, so the test polls until the latest dialog
        // has its confirm button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confim).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deepLinkOpensTheNoticeOrPlaysTheCourseAfterLoggingIn() {
        // The course link is opened while logged out, so the welcome screen sends the user to
        // login first.
        WelcomeActivity welcome = link("wujiang://mlink/JyMLink_key?Type=Course&Id=1");
        assertFalse("the login result has to come back to it", welcome.isFinishing());
        LoginActivity login = next(welcome, LoginActivity.class);
        type(login, R.id.loginAccountEt, "test");
        type(login, R.id.loginPwEt, "123456");
        click(login, R.id.loginBtn);
        waitFor(() -> User.getInstance().isLogin());
        // Handing the login result back sends the welcome screen on to MainActivity rather than
        // straight to the course.
        returnResult(welcome, login);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // Once logged in, the same link opens the player with the course id as a string extra; a
        // Notice link opens the detail page with the notice URL and the percent-decoded title.
        WelcomeActivity toCourse = link("wujiang://mlink/JyMLink_key?Type=Course&Id=1");
        waitFor(toCourse::isFinishing);
        Intent course = shadowOf(toCourse).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("CourseId"));
        Intent notice = shadowOf(link("wujiang://mlink/JyMLink_key?Type=Notice&Id=2&Title=%E9%80%9A%E7%9F%A5")).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getStringExtra("URL").endsWith("/WebApi/mobile/GetNoticeInfoContent?id=2"));
        assertEquals("通知", notice.getStringExtra("Title"));
    }

    /**
     * Resolves the URI through the package manager first, so the test fails if no intent filter
     * routes the link to WelcomeActivity. It then starts that activity and waits until it launches
     * something.
     */
    private static WelcomeActivity link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(WelcomeActivity.class.getName(), target.name);
        WelcomeActivity welcome = start(WelcomeActivity.class, intent.setClassName(target.packageName, target.name));
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return welcome;
    }

    /**
     * Expects one adapter item more than the given rows; for example, 2 towns give an item count
     * of 3.
     */
    private static void waitForRows(Activity a, int rows) {
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.groupRv)).getAdapter().getItemCount() == rows + 1);
    }
}
