/*
 * Covers the remaining course features: collecting, sharing and the shared link's way back in, the
 * H5 course's per-minute uploads and session end, play history paging, the guide with its skills
 * radar and more-courses list, and sending progress kept offline. Tests change the server's
 * tables, drive the screens with start, click, next and waitFor, then check both the views and the
 * server rows the app wrote. Course names come from name(id), read from the Courses table, so the
 * assertions follow the data. Course screens opened from home or history raise the mobile-data
 * alert, and playOnMobileData confirms it by waiting for an alert newer than the one captured
 * before the tap.
 */
package com.sytanix.wujiang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mob.moblink.Scene;
import com.sytanix.wujiang.activity.InfoDetailActivity;
import com.sytanix.wujiang.activity.IntelligenceActivity;
import com.sytanix.wujiang.activity.IntelligenceMoreActivity;
import com.sytanix.wujiang.activity.LoginActivity;
import com.sytanix.wujiang.activity.PlayH5Activity;
import com.sytanix.wujiang.activity.PlayHistoryActivity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.bean.NodeBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.db.NodeSaveDao;
import com.sytanix.wujiang.db.NstdcProgressDao;
import com.sytanix.wujiang.present.PlayVideoPresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.sytanix.wujiang.Screens.column;
import static com.sytanix.wujiang.Screens.loadMore;
import static com.sytanix.wujiang.Screens.row;
import static com.sytanix.wujiang.Screens.rows;
import static com.sytanix.wujiang.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-12 of the courses: collect, share, the H5 course, play history, the guide, progress made offline. */
public class CourseMoreJobsTest extends ServerTestBase {

    /** the seed's user "test" */
    static final int ME = 1;

    /**
     * Collecting course 9 flips the button to 取消收藏 and adds a Collections row. Opening the course
     * again shows the collected state from the server, and the second tap removes the row.
     */
    @Test
    public void collectTogglesTheCourseInTheUsersCollection() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        PlayVideoActivity play = openFromHome(main, name(9));
        TextView collect = (TextView) play.findViewById(R.id.course_collect);
        assertEquals("收藏", collect.getText().toString());
        assertFalse(collected(9));

        collect.performClick();
        waitForToast("收藏成功");
        assertEquals("取消收藏", collect.getText().toString());
        assertTrue(collected(9));

        // the detail says so when the course is opened again, and the button takes it out
        PlayVideoActivity again = openFromHome(main, name(9));
        TextView collectAgain = (TextView) again.findViewById(R.id.course_collect);
        assertEquals("取消收藏", collectAgain.getText().toString());
        collectAgain.performClick();
        waitForToast("取消收藏成功");
        assertEquals("收藏", collectAgain.getText().toString());
        assertFalse(collected(9));
    }

    @Test
    public void shareHandsTheCourseToEachPlatformAndItsLinkBringsTheCourseBack() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        JsonObject course = course(9);
        // The course row is changed before the screen opens, so the detail the app loads carries
        // this picture.
        String picture = server.url() + "/WebApi/Upload/img/9.jpg"; // the seed's courses have no picture
        course.addProperty("CourseImg", picture);
        PlayVideoActivity play = openFromHome(main, name(9));

        String[] platforms = {SinaWeibo.NAME, Wechat.NAME, QQ.NAME};
        int[] buttons = {R.id.weibo_btn, R.id.weichat_tbn, R.id.qq_btn};
        String link = null;
        // One pass per platform: it opens the share dialog, taps that platform's button and reads
        // back the last ShareParams ShareSDK kept for it.
        for (int i = 0; i < platforms.length; i++) {
            click(play, R.id.course_share);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
            Platform.ShareParams shared = ShareSDK.getPlatform(platforms[i]).getLastShareParams();
            assertEquals(name(9), shared.getTitle());
            assertEquals(course.get("Description").getAsString(), shared.getText());
            assertEquals(picture, shared.getImageUrl());
            assertEquals(Platform.SHARE_WEBPAGE, shared.getShareType());
            // QQ takes the link as the title's link, Weibo and WeChat as the page's
            String url = QQ.NAME.equals(platforms[i]) ? shared.getTitleUrl() : shared.getUrl();
            assertTrue(url, url.startsWith("http://www.learning-center.example/WebApi/mobile/ShareCourse?Courseid=9&mobid="));
            // mobid= is six characters, so a length past its end shows the link carries a
            // non-empty mobid value.
            assertTrue(url, url.length() > url.indexOf("mobid=") + 6);
            // The first link is kept and each later platform must get the same one, so all three
            // share one mobid.
            link = link == null ? url : link;
            assertEquals(link, url);
        }

        // the shared link opens the app: MobLink starts the screen and hands it the link's scene
        Scene scene = new Scene();
        scene.path = "/moblink/ShareCourse";
        scene.params = new HashMap<>();
        scene.params.put("Courseid", Uri.parse(link).getQueryParameter("Courseid"));
        // The newest alert is captured before the screen starts, so playOnMobileData waits for the
        // one this screen raises.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        PlayVideoActivity linked = start(PlayVideoActivity.class, new Intent());
        // The scene is passed by hand. The screen then loads the course named by the Courseid
        // parameter and shows it once playback is confirmed.
        linked.onReturnSceneData(scene);
        playOnMobileData(last);
        assertEquals(name(9), text(linked, R.id.courseName));
        assertEquals("讲师: " + course.get("TeacherName").getAsString(), text(linked, R.id.teacher));
    }

    /**
     * H5 course 4 is opened from history, and its WebView loads /WebApi plus the course's
     * OnlineUrl. Each run of the upload task after the first raises StudyCount by one. After six
     * minutes, LastLocation is 360 s and BrowseScore is 30, 6 of 20 minutes. Removing the session
     * makes the next screen's detail request end in the re-login dialog.
     */
    @Test
    public void h5CoursePageShowsAndItsMinutesGoUpUntilTheSessionEnds() throws Exception {
        logIn();
        PlayHistoryActivity history = openHistory();
        row((RecyclerView) history.findViewById(R.id.historyRv), name(4)).performClick();
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        PlayH5Activity h5 = next(history, PlayH5Activity.class);

        String page = server.url() + "/WebApi" + course(4).get("OnlineUrl").getAsString();
        WebView web = (WebView) h5.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // each minute the upload timer runs its task; the first run (minute 0) sends nothing
        JsonObject progress = userCourse(4);
        int uploads = progress.get("StudyCount").getAsInt();
        tick(h5);
        for (int minute = 1; minute <= 6; minute++) {
            tick(h5);
            // sent is a final copy for the lambda. After minute 3, StudyCount must be three above
            // where it started.
            int sent = uploads + minute;
            waitFor(() -> progress.get("StudyCount").getAsInt() == sent);
        }
        assertEquals(6 * 60, progress.get("LastLocation").getAsInt());
        assertEquals(30.0, progress.get("BrowseScore").getAsDouble(), 0.001); // 6 of its 20 minutes: up from 25%

        // opened again once the session has ended: the course's detail gets 401 and the screen asks to log in again
        server.sessions.remove(User.getInstance().getSign());
        // Started again with the first screen's intent, so it asks for the same course.
        PlayH5Activity again = start(PlayH5Activity.class, h5.getIntent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        assertFalse(User.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * History rows carry LastPlayed from UserCourses and progress with two decimals. One drag gets
     * the done toast and leaves the named rows plus the extra row. Tapping course 6 starts
     * PlayVideoActivity with CourseId 6, which shows the course after the mobile-data alert.
     */
    @Test
    public void historyListsThePlayedCoursesPagedAndATapPlaysOne() {
        logIn();
        PlayHistoryActivity history = openHistory();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.historyRv);
        List<String> names = new ArrayList<>();
        // rows(list) gives the row views, and only the row of course 1 has its date and 100.00%
        // progress checked.
        for (View row : rows(list)) {
            names.add(text(row, R.id.history_name));
            if (name(1).equals(text(row, R.id.history_name))) {
                assertEquals("最近学习: " + userCourse(1).get("LastPlayed").getAsString(), text(row, R.id.history_date));
                assertEquals("学习进度: 100.00%", text(row, R.id.history_progress));
            }
        }
        // the courses the seed's user played
        assertTrue(names.toString(), names.containsAll(Arrays.asList(name(4), name(6), name(2), name(1))));

        loadMore(list);
        waitForToast("数据已加载完毕");
        assertEquals(names.size() + 1, list.getAdapter().getItemCount());

        // Captured before the tap so playOnMobileData waits for the course screen's own alert.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        row(list, name(6)).performClick();
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        PlayVideoActivity play = next(history, PlayVideoActivity.class);
        assertEquals("6", play.getIntent().getStringExtra("CourseId"));
        playOnMobileData(last);
        assertEquals(name(6), text(play, R.id.courseName));
    }

    /**
     * 24 played rows, the user's four plus 20 copies of course 2's row. Two drags while a page is
     * pending must add one page, 21 items, rather than both remaining pages, which would make 25.
     */
    @Test
    public void historyAsksForTheNextPageOnceWhileItIsOnItsWay() throws Exception {
        for (int i = 0; i < 20; i++) {
            server.table("UserCourses").add(userCourse(2).deepCopy()); // 24 played
        }
        logIn();
        RecyclerView list = (RecyclerView) openHistory().findViewById(R.id.historyRv);
        synchronized (server) { // the second drag comes while the next page is on its way
            loadMore(list);
            loadMore(list);
        }
        Screens.settle();
        assertEquals(21, list.getAdapter().getItemCount());
    }

    /**
     * Channel 33 under parent 3 gives the user a seventh skill, which GetUserSkill then returns.
     * The radar shows the user's values as data set 0 and the average as set 1, labelled on the X
     * axis by skill name in the server's order. The two-course list equals RecommendCourse with
     * Rows 2. 更多 pages the recommended or newest courses by ten and reloads the chosen segment
     * when the screen comes back.
     */
    @Test
    public void guideShowsTheSkillsRadarTwoCoursesTheIntroAndMoreCoursesPaged() throws Exception {
        logIn();
        server.table("Channels").add(JsonParser.parseString("{\"ChannelId\": 33, \"ChannelName\": \"领导艺术\", \"ParentId\": 3}")); // a 7th skill
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_intelligence);
        IntelligenceActivity guide = next(main, IntelligenceActivity.class);
        RadarChart radar = (RadarChart) guide.findViewById(R.id.raderView);
        RecyclerView two = (RecyclerView) guide.findViewById(R.id.intelligenceRv);
        // Three adapter items hold the two recommended courses.
        waitFor(() -> radar.getData() != null && two.getAdapter().getItemCount() == 3);

        // answer asks the server directly with the user's sign, giving the expected values to
        // compare with the chart.
        JsonArray skills = answer("GetUserSkill").getAsJsonArray();
        List<IRadarDataSet> sets = radar.getData().getDataSets();
        assertEquals("您的能力指数", sets.get(0).getLabel());
        assertEquals("学员平均指数", sets.get(1).getLabel());
        XAxis x = radar.getXAxis();
        assertEquals(7, skills.size());
        for (int i = 0; i < skills.size(); i++) {
            JsonObject skill = skills.get(i).getAsJsonObject();
            assertEquals(skill.get("SkillName").getAsString(), x.getValueFormatter().getFormattedValue(i, x));
            assertEquals(skill.get("SkillValue").getAsFloat(), sets.get(0).getValues().get(i).getY(), 0.001f);
            assertEquals(skill.get("RequiredValue").getAsFloat(), sets.get(1).getValues().get(i).getY(), 0.001f);
        }
        assertEquals(names(answer("RecommendCourse", "page", "1", "Rows", "2")), column(two, R.id.courseFragment_title));

        click(guide, R.id.contentRat);
        InfoDetailActivity intro = next(guide, InfoDetailActivity.class);
        assertEquals("智能导学系统简介", text(intro, R.id.webTitleTv));
        assertEquals(server.url() + "/Content/Page/index.html", shadowOf((WebView) intro.findViewById(R.id.webView)).getLastLoadedUrl());

        // 更多: the recommended courses by pages of 10, or the newest
        click(guide, R.id.moreRat);
        // The started intent is built into a controller so the screen's lifecycle can be driven
        // later.
        ActivityController<IntelligenceMoreActivity> c =
                Robolectric.buildActivity(IntelligenceMoreActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        IntelligenceMoreActivity more = c.get();
        RecyclerView list = (RecyclerView) more.findViewById(R.id.courseRv);
        // Advances the main looper 500 ms before polling for the first page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(names(answer("RecommendCourse", "page", "1", "Rows", "10")), column(list, R.id.courseFragment_title));

        ((ViewGroup) more.findViewById(R.id.segmentControlView)).getChildAt(1).performClick(); // 最新
        // 最新 puts course 12 first. Two pages hold the twelve courses, ending with course 1.
        waitFor(() -> name(12).equals(column(list, R.id.courseFragment_title).get(0)));
        assertEquals(10, column(list, R.id.courseFragment_title).size());
        loadMore(list);
        waitFor(() -> column(list, R.id.courseFragment_title).size() == 12);
        loadMore(list);
        waitForToast("数据已加载完毕");
        assertEquals(name(1), column(list, R.id.courseFragment_title).get(11));

        // back on the screen (another screen was on top): it reloads the segment that is chosen
        c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> column(list, R.id.courseFragment_title).size() == 10);
        assertEquals(name(12), column(list, R.id.courseFragment_title).get(0));
    }

    /**
     * With the network removed, PlayVideoPresenter keeps two course positions and one chapter
     * record offline. Once MainActivity starts online, the kept records are sent. The chapter
     * records all go, and course 6 goes with 900 s and BrowseScore 37.5 (15 of 40 minutes). Course
     * 99, unknown to the server, fails with a toast and stays stored. Chapter 3 of course 2
     * arrives done with 1200 s, making two of three chapters done, 66.67.
     */
    @Test
    public void progressKeptOfflineIsSentWhenTheAppStartsOnline() {
        logIn();
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The active network is read before it is removed so it can be put back later.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        NstdcProgressDao courses = new NstdcProgressDao();
        NodeSaveDao chapters = new NodeSaveDao();

        // played with no network: the presenter keeps it as offline
        network.setActiveNetworkInfo(null);
        // Built with a null view, as only its upload methods are called.
        PlayVideoPresenter presenter = new PlayVideoPresenter(app, null, courses, chapters);
        presenter.uploadTimeNode("001500", "6", 15 * 60 * 1000);   // Mp4: 15 of its 40 minutes
        presenter.uploadTimeNode("000100", "99", 60 * 1000);       // a course the server no longer has
        NodeBean third = new NodeBean();
        third.setNodeId("2_3");
        third.setStatus("C");
        presenter.postUserStudyData("2", third, 20 * 60 * 1000, 2); // JYAicc: its third chapter played to the end
        assertEquals(2, courses.findCourseNum("offline").size());
        assertEquals(1, chapters.findCourselist("offline").size());

        network.setActiveNetworkInfo(online);
        start(MainActivity.class, new Intent());
        // Waits on both tables: the chapter records emptied and one course left.
        waitFor(() -> chapters.findCourselist("offline").isEmpty() && courses.findCourseNum("offline").size() == 1);
        waitForToast("离线进度提交失败");
        assertEquals(Collections.singleton("99"), courses.findCourseNum("offline").keySet());

        JsonObject mp4 = userCourse(6);
        assertEquals(15 * 60, mp4.get("LastLocation").getAsInt());
        assertEquals(37.5, mp4.get("BrowseScore").getAsDouble(), 0.001);
        JsonObject aicc = userCourse(2);
        JsonObject chapter = aicc.getAsJsonObject("Nodes").getAsJsonObject("2_3");
        assertEquals("C", chapter.get("Status").getAsString());
        assertEquals(20 * 60, chapter.get("Time").getAsInt());
        assertEquals(66.67, aicc.get("BrowseScore").getAsDouble(), 0.001); // chapters 1 and 3 of 3 done
    }

    // --- the app's screens ---

    static PlayHistoryActivity openHistory() {
        // Starts MainActivity, taps the history entry and returns PlayHistoryActivity once its
        // list holds more than the extra row.
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_history);
        PlayHistoryActivity history = next(main, PlayHistoryActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.historyRv);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return history;
    }

    /** Taps the course on the home view's recommended courses; returns the course's screen. */
    static PlayVideoActivity openFromHome(MainActivity main, String name) {
        GridView grid = (GridView) main.findViewById(R.id.home_courseGv);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // Cells are built with getView instead of read from the grid, so a course past the visible
        // cells is found too, and the tap passes that built cell. Fails with AssertionError when
        // no cell has the name.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(text(cell, R.id.home_contentTv))) {
                AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
                grid.performItemClick(cell, i, i);
                PlayVideoActivity play = next(main, PlayVideoActivity.class);
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
                return play;
            }
        }
        throw new AssertionError(name + " is not on the home view");
    }

    /** The course's detail came: on mobile data (Robolectric's network) the screen asks first; 继续播放. */
    static void playOnMobileData(AlertDialog last) {
        // Waits for an alert newer than last, checks its title is 警告 and confirms it, then runs
        // the main looper so what the click posted takes effect.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("警告", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One run of PlayH5Activity's upload task, as its Timer runs it each minute. */
    static void tick(PlayH5Activity h5) throws Exception {
        // RequestTimerTask is an inner class of PlayH5Activity, so its constructor takes the
        // activity as its outer instance. Calling run() directly performs one upload without the
        // Timer.
        Constructor<?> task = Class.forName(PlayH5Activity.class.getName() + "$RequestTimerTask")
                .getDeclaredConstructor(PlayH5Activity.class);
        task.setAccessible(true);
        ((TimerTask) task.newInstance(h5)).run();
    }

    // --- what the server keeps ---

    static JsonObject course(int id) {
        // Returns the row itself, so a change made to it, such as CourseImg in the share test, is
        // what the server serves. An unknown id fails the test.
        for (JsonElement e : server.table("Courses")) {
            if (e.getAsJsonObject().get("CourseId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no course " + id);
    }

    static String name(int courseId) {
        return course(courseId).get("CourseName").getAsString();
    }

    /**
     * Unlike the null return of CourseJobsTest's helper of the same name, a missing row fails the
     * test here.
     */
    static JsonObject userCourse(int courseId) {
        for (JsonElement e : server.table("UserCourses")) {
            JsonObject uc = e.getAsJsonObject();
            if (uc.get("UserId").getAsInt() == ME && uc.get("CourseId").getAsInt() == courseId) {
                return uc;
            }
        }
        throw new AssertionError("course " + courseId + " is not the user's");
    }

    static boolean collected(int courseId) {
        for (JsonElement e : server.table("Collections")) {
            JsonObject c = e.getAsJsonObject();
            // A row counts only with ObjType 1, the type used here for courses.
            if (c.get("UserId").getAsInt() == ME && c.get("ObjType").getAsInt() == 1 && c.get("ObjId").getAsInt() == courseId) {
                return true;
            }
        }
        return false;
    }

    /** The server's answer (the envelope's Data) to the signed-in user. */
    static JsonElement answer(String name, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // params are name, value pairs, and an odd count makes params[i + 1] throw.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // Sent as a form POST to the named mobile method with the user's sign in the ASPXAUTH
        // header.
        Request request = new Request.Builder().url(server.url() + "/WebApi/mobile/" + name)
                .header("ASPXAUTH", User.getInstance().getSign()).post(form.build()).build();
        // try-with-resources closes the response. The body is parsed, and only the Data member is
        // returned.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("Data");
        }
    }

    /**
     * Reads the course names in order from a page answer's List array, to compare with a list's
     * titles.
     */
    static List<String> names(JsonElement page) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : page.getAsJsonObject().getAsJsonArray("List")) {
            names.add(e.getAsJsonObject().get("CourseName").getAsString());
        }
        return names;
    }
}
