/*
 * Drives the signed-in user's own screens through Robolectric against the local test server held
 * in `server`: the me tab, profile, phone, credits, feedback, update check, mail, collection and
 * learning record. Most tests first call `logIn()`, then click views, wait on asynchronous loads
 * and toasts, and check both the screen and the server's tables or sessions. Some state outlives a
 * single screen: the `User` singleton, `MyApplication.downloadInfoMap`, the `wujiang.server`
 * system property and the server's rows. Tests that change that state put it back before they end.
 * The private helpers at the bottom reach a settings entry's screen and pick rows in a dialog's
 * list.
 */
package com.sytanix.wujiang;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytanix.wujiang.activity.ChangeUserInfoActivity;
import com.sytanix.wujiang.activity.DatesearchActivity;
import com.sytanix.wujiang.activity.FeedbackActivity;
import com.sytanix.wujiang.activity.InfoDetailActivity;
import com.sytanix.wujiang.activity.LoginActivity;
import com.sytanix.wujiang.activity.ModifyPhoneActivity;
import com.sytanix.wujiang.activity.MyCreditsActivity;
import com.sytanix.wujiang.activity.MyExamActivity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.activity.SetActivity;
import com.sytanix.wujiang.activityforme.MailActivity;
import com.sytanix.wujiang.activityforme.MailDetailActivity;
import com.sytanix.wujiang.activityforme.MyCollectionActivity;
import com.sytanix.wujiang.activityforme.PortfoliosActivity;
import com.sytanix.wujiang.activityforme.WriteMailActivity;
import com.sytanix.wujiang.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.AccountApi;
import server.ElearningServer;

import static com.sytanix.wujiang.Screens.idle;
import static com.sytanix.wujiang.Screens.last;
import static com.sytanix.wujiang.Screens.loadMore;
import static com.sytanix.wujiang.Screens.pickDate;
import static com.sytanix.wujiang.Screens.pullToRefresh;
import static com.sytanix.wujiang.Screens.returnResult;
import static com.sytanix.wujiang.Screens.row;
import static com.sytanix.wujiang.Screens.text;
import static com.sytanix.wujiang.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class MeJobsTest extends ServerTestBase {

    @Test
    public void meShowsTheUsersCreditsOpensItsEntriesAndLogsOut() {
        // Logs in first so the me tab loads a user instead of prompting for one.
        logIn();
        // The sign is read before logout, because the wait at the end of the test needs it to find
        // the server session.
        String sign = User.getInstance().getSign();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_tab_me);
        // The name loads asynchronously, so the test waits for it before reading the credits and
        // coins that come with it.
        waitFor(() -> text(main, R.id.fg_name).equals("测试用户"));
        assertEquals("学分： 38.5", text(main, R.id.fg_getCreditsTv));
        assertEquals("学习币： 120", text(main, R.id.fg_getcoinsTv));
        // This edits the server's user row in place, so the next load of the me tab sees the
        // change.
        server.userByAccount("test").remove("TotalCredit"); // a user info without a total credit
        // Leaving the tab and coming back triggers a fresh user-info request, which shows the
        // default credit value.
        click(main, R.id.main_tab_home);
        click(main, R.id.main_tab_me);
        // Without TotalCredit the credits read 0.0, while the coin count from the same response
        // stays at 120.
        waitFor(() -> text(main, R.id.fg_getCreditsTv).equals("学分： 0.0"));
        assertEquals("学习币： 120", text(main, R.id.fg_getcoinsTv));
        // The two arrays are matched by index: each entry view must start the screen at the same
        // position.
        int[] entries = {R.id.fg_mymail, R.id.fg_mycollection, R.id.fg_myportfolio, R.id.fg_myExamLat, R.id.fg_set_rat};
        Class<?>[] screens = {MailActivity.class, MyCollectionActivity.class, PortfoliosActivity.class, MyExamActivity.class, SetActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // `getNextStartedActivity` takes the intent off Robolectric's queue, so each pass
            // checks only the start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // A one-element array lets the anonymous `Cancelable` change the flag, since a captured
        // local must be effectively final.
        boolean[] cancelled = {false};
        // A pending download is registered so that the test can check that logout cancels it.
        MyApplication.downloadInfoMap.put("公文写作基础第一章", new Callback.Cancelable() {
            public void cancel() {
                cancelled[0] = true;
            }

            public boolean isCancelled() {
                return cancelled[0];
            }
        });
        click(main, R.id.outLoginBtn);
        // The confirm dialog is read from `ShadowDialog` because the click opens it without
        // returning it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗?", ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        confirm.findViewById(R.id.btn_confim).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default passed here is true, so the assertion holds only if the extra was set to
        // false.
        assertFalse(login.getBooleanExtra("NeedCallback", true));
        assertTrue(cancelled[0]);
        assertFalse(User.getInstance().isLogin());
        // Removing the session on the server happens asynchronously, so the test waits for it
        // after the local logout state has already been checked.
        waitFor(() -> !server.sessions.containsKey(sign));
        // The map is static, so the entry is cleared to keep it out of later tests.
        MyApplication.downloadInfoMap.clear();
    }

    @Test
    public void profileIsFilledFromTheServerAndSavedWithTheChosenGradeDegreeAndBirthday() {
        // With names blanked at index 1, the pickers drop those rows. As a result, list position 1
        // gives 正科 and position 2 gives 硕士 in the checks below.
        logIn();
        // 副科 and 大专 come without a name: the pickers leave them out
        server.table("Grades").get(1).getAsJsonObject().addProperty("Name", "");
        server.table("Degrees").get(1).getAsJsonObject().addProperty("Name", "");
        // The profile screen is reached through the settings entry, and its fields fill in once
        // the user request returns.
        ChangeUserInfoActivity info = fromSettings(R.id.set_userinfo, ChangeUserInfoActivity.class);
        waitFor(() -> text(info, R.id.name_userinfo).equals("测试用户"));
        assertEquals("综合科", text(info, R.id.GroupId_userinfo));
        assertEquals("科员", text(info, R.id.Grade_userinfo));
        assertEquals("本科", text(info, R.id.Degree_userinfo));
        assertEquals("1990-01-01", text(info, R.id.Birthday_userinfo));

        click(info, R.id.userinfo_Gradelayout);
        pickFromList(1);
        click(info, R.id.userinfo_degreelayout);
        pickFromList(2);
        click(info, R.id.userinfo_birthlayout);
        // The month is passed one-based: 1991, 2, 3 shows as 1991-02-03.
        pickDate(1991, 2, 3);
        assertEquals("正科", text(info, R.id.Grade_userinfo));
        assertEquals("硕士", text(info, R.id.Degree_userinfo));
        assertEquals("1991-02-03", text(info, R.id.Birthday_userinfo));

        type(info, R.id.Email_userinfo, "test@example");
        click(info, R.id.submitBT);
        // The first address has no dot after the @, so it is rejected with a toast right away and
        // no save request is sent.
        assertEquals("电子邮箱格式不正确", getTextOfLatestToast());
        type(info, R.id.Email_userinfo, "test@wujiang.example.com");
        click(info, R.id.submitBT);
        waitForToast("修改成功");
        JsonObject user = server.userByAccount("test");
        assertEquals("正科", user.get("GradeName").getAsString());
        assertEquals("硕士", user.get("DegreeName").getAsString());
        // The server stores the picked birthday with a midnight time part appended.
        assertEquals("1991-02-03 00:00:00", user.get("Birthday").getAsString());
        assertEquals("test@wujiang.example.com", user.get("Email").getAsString());
    }

    @Test
    public void phoneIsChangedWithTheCodeSentToTheNewNumber() {
        logIn();
        ModifyPhoneActivity phone = fromSettings(R.id.set_phone, ModifyPhoneActivity.class);
        waitFor(() -> text(phone, R.id.oldphone).equals("13800138000"));
        type(phone, R.id.newphone, "13912345678");
        click(phone, R.id.modify_bt);
        // Without a code, the toast appears at once, before any request, so no wait is needed.
        assertEquals("请输入验证码", getTextOfLatestToast());
        click(phone, R.id.Codebt);
        waitForToast("短信已发送");
        // The code the server recorded for the new number is typed back in, so the check is done
        // against the real send.
        type(phone, R.id.VerificationCode, AccountApi.lastCode(server, "13912345678"));
        click(phone, R.id.modify_bt);
        waitForToast("修改成功");
        // A successful change closes the screen, and the server row shows the new mobile number.
        assertTrue(phone.isFinishing());
        assertEquals("13912345678", server.userByAccount("test").get("Mobile").getAsString());
    }

    @Test
    public void myCreditsShowTheBreakdownAndWhetherTheUserPassed() {
        logIn();
        MyCreditsActivity credits = fromSettings(R.id.set_credits, MyCreditsActivity.class);
        // Every field comes from one credits response, so waiting for the name is enough before
        // the others are read.
        waitFor(() -> text(credits, R.id.Username_mycredits).equals("测试用户"));
        assertEquals("综合科", text(credits, R.id.Company_mycredits));
        assertEquals("20.5", text(credits, R.id.one_mycredits));
        assertEquals("12.0", text(credits, R.id.two_mycredits));
        assertEquals("38.5", text(credits, R.id.total_mycredits));
        assertEquals("11.5", text(credits, R.id.Requirementtotal_mycredits));
        assertEquals("未通过", text(credits, R.id.Assessment_mycredits));
    }

    @Test
    public void feedbackIsSentWithTheChosenType() {
        logIn();
        FeedbackActivity feedback = fromSettings(R.id.set_feedback, FeedbackActivity.class);
        GridView types = feedback.findViewById(R.id.gv);
        // The feedback types load asynchronously, and the test waits until all four are in the
        // grid.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        type(feedback, R.id.title, "视频卡顿");
        type(feedback, R.id.content, "课程视频在手机网络下经常卡顿。");
        click(feedback, R.id.publish);
        // Publishing without a chosen type is refused with a toast, even though the title and
        // content are filled.
        assertEquals("请选择反馈类型", getTextOfLatestToast());
        // Choosing grid position 1 sends ClassCode "2" in the saved row checked below.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 0);
        click(feedback, R.id.publish);
        waitForToast("提交成功");
        JsonObject sent = last(server.table("Feedback"));
        assertEquals("2", sent.get("ClassCode").getAsString());
        assertEquals("视频卡顿", sent.get("Title").getAsString());
    }

    @Test
    public void updateCheckDownloadsTheNewerVersionAndHandsItToTheInstaller() throws Exception {
        // release notes after the version and the apk: the file takes more than one read of 1 KB
        byte[] file = (AccountApi.UPDATE_VERSION + ";" + AccountApi.APK_URL + ";" + "修复已知问题。".repeat(100)).getBytes(StandardCharsets.UTF_8);
        // The route replaces the default update file with this one, served as plain UTF-8 text.
        server.route("/update/wujiang/androidupdate.ini", call -> new ElearningServer.Raw("text/plain; charset=utf-8", file));
        SetActivity set = start(SetActivity.class, new Intent());
        click(set, R.id.set_update);
        // The test waits for a dialog that has a content view, since an earlier dialog may be
        // showing while the check runs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("有新版本9.9.9(当前系统版本是1.0)", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // Confirming starts the download, which reports its progress in notification 100.
        dialog.findViewById(R.id.btn_confim).performClick();
        NotificationManager notifications = set.getSystemService(NotificationManager.class);
        // the download may end at once: the main looper's messages run one by one, so the progress shows before the end cancels it
        while (shadowOf(notifications).getNotification(100) == null && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // This fails if the looper went idle before the progress notification was posted.
        assertNotNull(shadowOf(notifications).getNotification(100));

        // The install intent is started once the download finishes, so the test waits for it
        // without taking it off the queue.
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent install = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file at the intent's data path must match the apk fetched straight from the
        // server, byte for byte.
        try (InputStream apk = new URL(server.url() + "/update/wujiang/wujiang.apk").openStream()) {
            assertArrayEquals(apk.readAllBytes(), Files.readAllBytes(Paths.get(install.getData().getPath())));
        }
        // After the install intent is started, no notification is left.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void mailShowsBothBoxesAMailsPageAndSendsToAUserFoundByName() throws Exception {
        logIn();
        MailActivity mail = start(MailActivity.class, new Intent());
        // Both box counts come from the server, and the test waits until both are shown.
        waitFor(() -> text(mail, R.id.mailtv_Inbox).equals("收件箱(2)") && text(mail, R.id.mailtv_Outbox).equals("发件箱(1)"));
        // Each row title joins the other party's name and the subject with a full-width colon.
        assertEquals("李四：培训通知", text(row(mail.findViewById(R.id.mailsRv), 0), R.id.mail_title));
        row(mail.findViewById(R.id.mailsRv), 0).performClick();
        MailDetailActivity detail = next(mail, MailDetailActivity.class);
        waitFor(() -> text(detail, R.id.mail_adname).equals("发件人：李四"));
        assertEquals("培训通知", text(detail, R.id.mail_title));
        assertEquals("发件时间：2017-05-10 14:30:00", text(detail, R.id.mail_date));
        // Opening the detail marks inbox message index 1 as read on the server.
        assertTrue(server.table("Messages").get(1).getAsJsonObject().get("IsRead").getAsBoolean());
        click(mail, R.id.mailtv_Outbox);
        assertEquals("张敏：回复：学习提醒", text(row(mail.findViewById(R.id.mailsRv), 0), R.id.mail_title));

        click(mail, R.id.mail_edit);
        WriteMailActivity write = next(mail, WriteMailActivity.class);
        click(write, R.id.tv_commit);
        // Committing with no addressee picked is refused at once.
        assertEquals("请添加收件人", getTextOfLatestToast());
        type(write, R.id.Et_addressee, "张");
        ListView found = write.findViewById(R.id.UserByName_lv);
        // Typing part of a name searches users by name, and one match is expected.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        View zhang = found.getAdapter().getView(0, null, found);
        assertEquals("zhangmin(姓名：张敏)", ((TextView) zhang.findViewById(R.id.mail_username)).getText().toString());
        found.performItemClick(zhang, 0, 0);
        type(write, R.id.Et_title, "培训材料");
        type(write, R.id.Et_content, "材料已上传，请查收。");
        // the name edited after the pick is no addressee until one is picked again
        type(write, R.id.Et_addressee, "张");
        // The earlier toast had the same text, so toasts are reset to make sure the check sees a
        // new one.
        ShadowToast.reset();
        click(write, R.id.tv_commit);
        assertEquals("请添加收件人", getTextOfLatestToast());
        found.performItemClick(zhang, 0, 0);
        click(write, R.id.tv_commit);
        waitForToast("发送成功");
        JsonObject sent = last(server.table("Messages"));
        // Picking zhangmin sets the message's recipient id to 2.
        assertEquals(2, sent.get("ToUserId").getAsInt());
        assertEquals("培训材料", sent.get("MessageTitle").getAsString());

        // the session has run out: the pulled list stops spinning under the log-in dialog
        server.sessions.clear();
        SwipeRefreshLayout pulled = mail.findViewById(R.id.mailsSrLat);
        // The spinner is turned on first, so the wait below proves that the failed refresh turned
        // it off.
        pulled.setRefreshing(true);
        pullToRefresh(pulled);
        waitFor(() -> !pulled.isRefreshing());
    }

    @Test
    public void collectionFilteredByDatesDeletesTheChosenAndOpensArticlesAndCourses() throws Exception {
        logIn();
        MyCollectionActivity collection = start(MyCollectionActivity.class, new Intent());
        RecyclerView list = collection.findViewById(R.id.mycollection_rlv);
        // Four collections are shown before any date filter is applied.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        click(collection, R.id.select_date_Rl);
        DatesearchActivity dates = next(collection, DatesearchActivity.class);
        click(dates, R.id.tv_commit);
        // Committing without dates is refused with a toast.
        assertEquals("请选择开始日期！", getTextOfLatestToast());
        click(dates, R.id.start_date);
        pickDate(2017, 5, 1);
        click(dates, R.id.over_date);
        pickDate(2017, 5, 31);
        click(dates, R.id.tv_commit);
        // The picker screen's result is handed back to the collection screen, which then reloads
        // with the range.
        returnResult(collection, dates);
        assertEquals("2017-05-01  ~  2017-05-31", text(collection, R.id.start_date));
        // The range 2017-05-01 to 2017-05-31 keeps 3 of the 4 collections.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("领导干部读本", text(row(collection.findViewById(R.id.mycollection_rlv), 0), R.id.collection_title));
        assertEquals("电子书", text(row(collection.findViewById(R.id.mycollection_rlv), 0), R.id.text_collectiontype));

        click(collection, R.id.mycollection_edit);
        // In edit mode, a click on the row chooses it for deletion instead of opening it.
        row(collection.findViewById(R.id.mycollection_rlv), 0).findViewById(R.id.colletc_ll).performClick();
        click(collection, R.id.mycollection_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        waitForToast("删除成功");
        for (JsonElement c : server.table("Collections")) {
            // The deleted row had CollectionId 5, so no server row may still carry it.
            assertTrue(c.getAsJsonObject().get("CollectionId").getAsInt() != 5);
        }
        // Deletion takes the count from 3 to 2.
        assertEquals(2, list.getAdapter().getItemCount());

        row(collection.findViewById(R.id.mycollection_rlv), 0).findViewById(R.id.colletc_ll).performClick();
        Intent course = shadowOf(collection).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), course.getComponent().getClassName());
        // A course row opens the video screen with the course id as a string extra.
        assertEquals("2", course.getStringExtra("CourseId"));
        row(collection.findViewById(R.id.mycollection_rlv), 1).findViewById(R.id.colletc_ll).performClick();
        Intent article = shadowOf(collection).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        // An article row opens the detail screen with an article URL built from its id.
        assertTrue(article.getStringExtra("URL").endsWith("/WebApi/mobile/GetArticleDetail?id=1"));

        // a swipe-delete cancelled leaves its row unchosen: the next swipe-delete removes only its own row
        row(list, 0).findViewById(R.id.tv_collectiondelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Lets the cancel handling run before the next swipe-delete.
        idle(0);
        row(list, 1).findViewById(R.id.tv_collectiondelete).performClick();
        // A previous "删除成功" toast exists, so toasts are reset and the wait sees the new one.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        // This is checked before the toast wait, so the row must leave the list without waiting
        // for the server's reply.
        assertEquals("政务信息化建设", text(row(list, 0), R.id.collection_title));
        assertEquals(1, list.getAdapter().getItemCount());
        waitForToast("删除成功");

        // the row chosen is gone from the server when the list is pulled: nothing is left chosen to delete
        click(collection, R.id.mycollection_edit);
        row(list, 0).findViewById(R.id.colletc_ll).performClick();
        // The server's lock is held so the edit does not interleave with a request that locks the
        // same server object.
        synchronized (server) {
            server.table("Collections").remove(ElearningServer.find(server.table("Collections"), "CollectionId", 3));
        }
        // The pull reloads the list without the removed row, leaving nothing to show.
        pullToRefresh(collection.findViewById(R.id.collectionSrLat));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        click(collection, R.id.mycollection_delete);
        // With nothing chosen, delete opens no new dialog, so the latest dialog is still the one
        // seen before the click.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void learningRecordIsPagedAndSortedByTimeOrCredit() throws Exception {
        logIn();
        // A controller is built, instead of using `start`, so that the test can drive the
        // pause/stop/restart lifecycle later.
        ActivityController<PortfoliosActivity> c = Robolectric.buildActivity(PortfoliosActivity.class).setup();
        PortfoliosActivity records = c.get();
        RecyclerView list = records.findViewById(R.id.portfoliosRv);
        // The first page gives an adapter count of 11.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("档案管理基础", text(row(records.findViewById(R.id.portfoliosRv), 0), R.id.portfolio_title));
        // no network for a pull and for the next page: the pull stops spinning, the page is asked again later
        SwipeRefreshLayout pulled = records.findViewById(R.id.portfoliosSrLat);
        // Pointing the server property at this address makes the pull and the next page request
        // fail. The property is set back to the test server a few lines later.
        System.setProperty("wujiang.server", "http://127.0.0.1:9");
        pulled.setRefreshing(true);
        pullToRefresh(pulled);
        waitFor(() -> !pulled.isRefreshing());
        // Toasts are reset so the wait below sees only the toast from the failed page request.
        ShadowToast.reset();
        loadMore(list);
        // The real server is restored before the wait, so the page asked for again afterwards
        // reaches it.
        System.setProperty("wujiang.server", server.url());
        waitFor(() -> getTextOfLatestToast() != null);
        loadMore(list);
        // The second page adds one item, taking the count from 11 to 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("公文写作基础", text(row(records.findViewById(R.id.portfoliosRv), 10), R.id.portfolio_title));
        // back from another screen: page 1 again, not page 2 twice
        c.pause().stop().restart().start().resume();
        // After the restart the list is back to its first-page count of 11.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        loadMore(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        loadMore(list);
        // A further page after the last one gives the "数据已加载完毕" toast instead of more rows.
        waitForToast("数据已加载完毕");

        click(records, R.id.portfoliosscreenLst);
        ListView orders = records.findViewById(R.id.lv_screen);
        // Position 2 in the sort list is credits descending.
        View byCreditDown = orders.getAdapter().getView(2, null, orders);
        assertEquals("学分降序", ((TextView) byCreditDown.findViewById(R.id.screen_text)).getText().toString());
        orders.performItemClick(byCreditDown, 2, 2);
        // `idle(500)` runs the main looper on after the sort is chosen, before the rows are
        // checked.
        idle(500);
        waitFor(() -> text(row(records.findViewById(R.id.portfoliosRv), 0), R.id.portfolio_title).equals("公共关系与沟通"));
        assertEquals("4.0学分", text(row(records.findViewById(R.id.portfoliosRv), 0), R.id.portfolio_credit));
        // The sorted reload starts again from the first page, so the count is 11 again.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /**
     * Opens settings, clicks the given entry and returns the screen that entry started, typed as
     * `cls`.
     */
    private static <T extends Activity> T fromSettings(int entry, Class<T> cls) {
        SetActivity set = start(SetActivity.class, new Intent());
        click(set, entry);
        return next(set, cls);
    }

    /** Picks the entry at position in the bottom list that is showing, once the list has it. */
    private static void pickFromList(int position) {
        // The list is looked up by type inside the latest dialog's window, since no view id is
        // used for it here.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The test waits until the adapter has more than `position` entries, so that a list still
        // loading is not indexed.
        waitFor(() -> list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Lets the pick's handling run before the caller reads the updated field.
        idle(0);
    }

    /**
     * Searches depth-first and in child order, checking the view itself before its children. It
     * returns the first view of type `cls`, or null when none is found.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
