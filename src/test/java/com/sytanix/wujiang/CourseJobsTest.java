/*
 * Drives the app's course screens in Robolectric against the server of ServerTestBase, whose
 * tables a test may edit before logging in and reads afterwards to see what the app sent. Each
 * test logs in, starts MainActivity or a course screen, taps views through the Screens helpers and
 * waits on the main looper until lists, toasts or dialogs reach the expected state. The @Before
 * hook records every media player the app creates, so playing() can report the source of the
 * newest one. The helpers run in a fixed order of screens: myCourses picks the 学习 tab and segment,
 * play taps the course row and builds PlayVideoActivity, and continuePlaying confirms the
 * mobile-data alert before the video plays.
 */
package com.sytanix.wujiang;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytanix.wujiang.activity.AddNotesActivity;
import com.sytanix.wujiang.activity.LoginActivity;
import com.sytanix.wujiang.activity.MyCourseActivity;
import com.sytanix.wujiang.activity.NoteDetailActivity;
import com.sytanix.wujiang.activity.PlayH5Activity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.db.NodeSaveDao;
import com.sytanix.wujiang.db.NstdcProgressDao;
import com.sytanix.wujiang.ijkplayer.VideoControlView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.sytanix.wujiang.Screens.column;
import static com.sytanix.wujiang.Screens.idle;
import static com.sytanix.wujiang.Screens.last;
import static com.sytanix.wujiang.Screens.loadMore;
import static com.sytanix.wujiang.Screens.pullToRefresh;
import static com.sytanix.wujiang.Screens.row;
import static com.sytanix.wujiang.Screens.settle;
import static com.sytanix.wujiang.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: the catalogue, my courses, playing, comments, notes and related courses (issue #5, jobs 1-6). */
public class CourseJobsTest extends ServerTestBase {

    /** the media players the app created, the last one playing */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * Registers the shadow hooks before each test. The create listener appends each new player's
     * shadow in creation order, which is what lets playing() read the tail of the list as the
     * player now in use.
     */
    @Before
    public void videos() {
        // every video of the stand-in lasts an hour and is ready at once
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60 * 60000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
    }

    /**
     * A full first page counts 11 adapter items, ten courses plus one extra row, and the second
     * page brings it to 13, twelve courses in all. A further drag only raises the done toast. The
     * test then picks channels from the tree and checks that a course marked H5 opens
     * PlayH5Activity with its page, while the others open PlayVideoActivity with their CourseId.
     */
    @Test
    public void catalogueShowsTheChannelTreeAndPagesTheCoursesByTen() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_tab_course);
        RecyclerView list = main.findViewById(R.id.courseFragment_rcyView);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(Arrays.asList("网络安全基础", "公务礼仪", "传统文化修养"), column(list, R.id.courseFragment_title).subList(0, 3));
        assertEquals(Arrays.asList("讲师:  刘洋", "1.5学分", "未选", "MP4"), texts(row(list, "网络安全基础"),
                R.id.courseFragment_author, R.id.courseFragment_credithour, R.id.courseFragment_selected, R.id.courseFragment_imagetype));
        loadMore(list);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        loadMore(list);
        waitForToast("数据已加载完毕");
        // After the pull the list is back to a single page of 11 items, so a refresh drops the
        // second page.
        list.scrollToPosition(0);
        pullToRefresh(main.findViewById(R.id.courseFragment_fresh));
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        click(main, R.id.courseFragment_mulu);
        RecyclerView menu = main.findViewById(R.id.course_leftrcyView);
        assertEquals(Arrays.asList("党政理论", "业务能力", "综合素养"), column(menu, R.id.node_name_view));
        row(menu, "业务能力").performClick();
        loadMore(list); // before the channel's first page arrives: its pages replace the list, not join it
        // Choosing 业务能力 opens its two child channels right below it in the tree. The channel's
        // list then settles at 6 items, five courses plus the extra row, even though a drag came
        // first.
        assertEquals(Arrays.asList("党政理论", "业务能力", "公文写作", "信息化应用", "综合素养"), column(menu, R.id.node_name_view));
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Picking the parent and then its child 办公软件 narrows the list to one course plus the extra
        // row and titles the screen with the child's name. The menu is hidden afterwards.
        row(menu, "信息化应用").performClick();
        row(menu, "办公软件").performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("办公软件", ((TextView) main.findViewById(R.id.coursefragment_title)).getText().toString());
        assertEquals(Arrays.asList("1.0学分", "已选", "H5"), texts(row(list, "办公软件应用技巧"),
                R.id.courseFragment_credithour, R.id.courseFragment_selected, R.id.courseFragment_imagetype));
        assertFalse(menu.isShown());

        // An H5 course starts PlayH5Activity with its page address in the url extra instead of the
        // video screen.
        row(list, "办公软件应用技巧").findViewById(R.id.courseFragment_Layout).performClick();
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayH5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://www.course-portal.example/WebApi/Upload/h5/4/index.html", h5.getStringExtra("url"));
        click(main, R.id.courseFragment_mulu);
        row(menu, "信息化应用").performClick();
        // 信息化应用 itself lists three courses (4 items), and the loop taps the two that are videos.
        // Each tap is read back with getNextStartedActivity, which also takes it off the queue for
        // the next pass.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        for (String course : new String[]{"网络安全基础", "政务信息化建设"}) {
            row(list, course).findViewById(R.id.courseFragment_Layout).performClick();
            Intent video = shadowOf(main).getNextStartedActivity();
            assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
            assertEquals("网络安全基础".equals(course) ? "12" : "2", video.getStringExtra("CourseId"));
        }
    }

    /**
     * The 学习中 segment lists four courses in the server's order, with their progress and required
     * flags. The 已完成 segment holds one course at 100%, and tapping its row starts
     * PlayVideoActivity with CourseId 1.
     */
    @Test
    public void myCoursesShowTheProgressOfCoursesInStudyAndFinished() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = myCourses(main, 0, "党章党规学习");
        assertEquals(Arrays.asList("办公软件应用技巧", "党章党规学习", "政务信息化建设", "新时代政策解读"), column(list, R.id.courseNameTv));
        assertEquals(Arrays.asList("学习进度:25%", "学习进度:25%", "学习进度:33%", "学习进度:0%"), column(list, R.id.courseProgressTv));
        assertEquals(Arrays.asList("选修", "必修", "必修", "选修"), column(list, R.id.requiredFlagTv));

        myCourses(main, 1, "公文写作基础");
        assertEquals(Collections.singletonList("学习进度:100%"), column(list, R.id.courseProgressTv));
        row(list, "公文写作基础").performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("CourseId"));
    }

    @Test
    public void myCoursesShownAgainStartFromTheirFirstPage() {
        // Copies the UserCourses row at index 4 under seven more course ids, so the first page can
        // no longer hold all of the user's courses.
        for (int id : new int[]{3, 5, 8, 9, 10, 11, 12}) { // 11 courses in study: two pages
            JsonObject uc = server.table("UserCourses").get(4).getAsJsonObject().deepCopy();
            uc.addProperty("CourseId", id);
            server.table("UserCourses").add(uc);
        }
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = myCourses(main, 0, "党章党规学习");
        loadMore(list);
        // 12 items means all 11 courses plus the extra row.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Leaving for the home tab and coming back must reload from the first page. Waiting for
        // the count to move off 12 and then finding ten names shows the second page was dropped.
        click(main, R.id.main_tab_home);
        click(main, R.id.main_tab_study);
        // Advances the main looper's clock by 500 ms before polling for the reload.
        idle(500);
        waitFor(() -> list.getAdapter().getItemCount() != 12);
        assertEquals(10, column(list, R.id.courseNameTv).size());
    }

    @Test
    public void myCourseScreenAsksForEachPageOnceAndAgainWhenItFailedOrCameEmpty() throws Exception {
        for (int i = 0; i < 26; i++) {
            server.table("UserCourses").add(server.table("UserCourses").get(1).deepCopy()); // 30 courses in study
        }
        logIn();
        MyCourseActivity my = start(MyCourseActivity.class, new Intent());
        RecyclerView list = my.findViewById(R.id.courseRv);
        // MyCourseActivity is started on its own here, not through the 学习 tab of MainActivity.
        idle(600);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        synchronized (server) { // the second drag comes while the next page is on its way
            loadMore(list);
            loadMore(list);
        }
        settle();
        assertEquals(21, list.getAdapter().getItemCount());
        // Nothing answers on this address, so the third page fails and the toast beginning 网络连接失败
        // shows.
        System.setProperty("wujiang.server", "http://127.0.0.1:9"); // no server: the next page fails
        loadMore(list);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
        // With the server back, the same drag asks again for the page that failed, reaching 30
        // courses plus the extra row.
        System.setProperty("wujiang.server", server.url());
        loadMore(list);
        settle();
        assertEquals(31, list.getAdapter().getItemCount());
        // The fourth page comes back empty, which raises the done toast.
        loadMore(list);
        waitForToast("数据已加载完毕");
        // One more course is added after the empty answer, and the next drag still asks for it,
        // giving 32 items.
        server.table("UserCourses").add(server.table("UserCourses").get(1).deepCopy());
        loadMore(list);
        settle();
        assertEquals(32, list.getAdapter().getItemCount());
    }

    /**
     * Playback resumes at the stored 600 s with the seek bar disabled. One minute of clock sends
     * LastLocation 660 and BrowseScore 27.5, which is 660 s of the 40-minute course (2400 s).
     * Leaving with no server keeps the position offline, and the 学习 tab later shows 27%.
     */
    @Test
    public void anMp4CoursePlaysFromWhereTheUserLeftItSendsEachMinuteAndKeepsItWhenSendingFails() throws Exception {
        logIn();
        // MainActivity is built through its controller so the test can pause and resume it later
        // to reload the 学习 tab.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        ActivityController<PlayVideoActivity> pc = play(main, 0, "党章党规学习");
        PlayVideoActivity play = pc.get();
        VideoControlView video = play.findViewById(R.id.common_videoView);
        assertEquals(Arrays.asList("党章党规学习", "0分", "1人学过", "党章党规", "逐章学习党章，解读主要党内法规。", "讲师: 孙明", "2.0分", "40分钟", "25.00"),
                texts(play.getWindow().getDecorView(), R.id.courseName, R.id.course_score, R.id.course_count, R.id.Course_classify,
                        R.id.course_description, R.id.teacher, R.id.course_credit, R.id.Course_Duration, R.id.course_progress));
        // The source of the newest player is the course's own mp4 under the server's upload path.
        assertEquals(DataSource.toDataSource(server.url() + "/WebApi/Upload/video/6.mp4"), playing());
        assertEquals(600, video.videoView.getCurrentPosition() / 1000);
        assertFalse(video.videoSeekBar.isEnabled());

        // A minute of clock moves playback from 600 s to 660 s. The upload is checked on the
        // server's UserCourses row for course 6.
        idle(60000);
        waitFor(() -> userCourse(6).get("LastLocation").getAsInt() == 660);
        assertEquals(27.5, userCourse(6).get("BrowseScore").getAsDouble(), 0);

        // No server answers on this address, so the upload made when the screen is torn down
        // fails.
        System.setProperty("wujiang.server", "http://127.0.0.1:1");
        pc.pause().stop().destroy();
        waitForToast("进度提交失败,保存本地");
        // the seek bar's timer has stopped with the screen: it posts nothing more
        Thread.sleep(1500);
        // videoHandler is read by reflection. hasMessages checks its queue for any message with
        // that what code.
        assertFalse(((Handler) ReflectionHelpers.getField(video, "videoHandler")).hasMessages(0x03E8));
        // The failed upload is stored in NstdcProgressDao under the key offline, for course 6.
        assertEquals("001100", new NstdcProgressDao().findCourseNum("offline").get("6"));
        System.setProperty("wujiang.server", server.url());
        // Pausing and resuming MainActivity makes the 学习 tab ask again. The second row now reads
        // 27%, the 27.5 sent earlier shown without its fraction.
        mc.pause().resume();
        waitFor(() -> column((RecyclerView) main.findViewById(R.id.courseRv), R.id.courseProgressTv).get(1).equals("学习进度:27%"));
    }

    /**
     * The chaptered course opens on its second chapter at 300 s, with the first already done, and
     * a tap on the chapter already playing only toasts. Idling 55 minutes takes 300 s to the 3600
     * s end the media hook reports, which marks the chapter done. Confirming the dialog sends it
     * (2 of 3 chapters, 66.67) and plays the third. Tapping chapter one a minute later sends the
     * third chapter's 60 s, and leaving with no server stores chapter one's record offline.
     */
    @Test
    public void aJyaiccCoursePlaysTheChosenChapterAndSendsEachChapterItLeaves() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        ActivityController<PlayVideoActivity> pc = play(main, 0, "政务信息化建设");
        PlayVideoActivity play = pc.get();
        VideoControlView video = play.findViewById(R.id.common_videoView);
        ListView chapters = play.findViewById(R.id.node_list);
        assertEquals(Arrays.asList("第一章 政务信息化概述", "第二章 政务平台建设", "第三章 数据共享与安全"), column(chapters, R.id.node_name));
        assertEquals(Arrays.asList("已完成", "", ""), column(chapters, R.id.node_status));
        assertEquals(DataSource.toDataSource(server.url() + "/WebApi/Upload/video/2_2.mp4"), playing());
        assertEquals(300, video.videoView.getCurrentPosition() / 1000);
        // Position 1 is the chapter already playing, so the tap is refused with a toast.
        chapters.performItemClick(null, 1, 1);
        assertEquals("该课程已经在播放了！", ShadowToast.getTextOfLatestToast());

        idle(55 * 60000);
        assertEquals(Arrays.asList("已完成", "已完成", ""), column(chapters, R.id.node_status));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        // The server's Nodes object for the course gains entry 2_2 with status C once the confirm
        // has sent it.
        waitFor(() -> userCourse(2).getAsJsonObject("Nodes").getAsJsonObject("2_2").get("Status").getAsString().equals("C"));
        assertEquals(66.67, userCourse(2).get("BrowseScore").getAsDouble(), 0);
        assertEquals(DataSource.toDataSource(server.url() + "/WebApi/Upload/video/2_3.mp4"), playing());

        idle(60000);
        // Leaving chapter three for chapter one sends chapter three with the 60 s played.
        chapters.performItemClick(null, 0, 0);
        waitFor(() -> userCourse(2).getAsJsonObject("Nodes").has("2_3"));
        assertEquals(60, userCourse(2).getAsJsonObject("Nodes").getAsJsonObject("2_3").get("Time").getAsInt());
        assertEquals(DataSource.toDataSource(server.url() + "/WebApi/Upload/video/2_1.mp4"), playing());

        System.setProperty("wujiang.server", "http://127.0.0.1:1");
        pc.pause().stop().destroy();
        // NodeSaveDao rows come back as string lists: the course id, the node id, then the JSON of
        // the node records to send.
        waitFor(() -> !new NodeSaveDao().findCourselist("offline").isEmpty());
        assertEquals(Arrays.asList("2", "2_1", "[{\"NodeId\":\"2_1\",\"Time\":0,\"Status\":\"C\"}]"),
                new NodeSaveDao().findCourselist("offline").get(0));
    }

    /**
     * The server gives the same account a new session. The app's login check then stops playback
     * and shows the expired-login dialog, whose confirm logs out, opens LoginActivity with
     * NeedCallback and finishes the screen.
     */
    @Test
    public void playbackStopsWhenTheAccountLogsInElsewhere() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        ActivityController<PlayVideoActivity> pc = play(main, 0, "党章党规学习");
        PlayVideoActivity play = pc.get();
        VideoControlView video = play.findViewById(R.id.common_videoView);
        assertTrue(video.videoView.isPlaying());
        server.newSession("test"); // the same account logs in on another device
        // CheckLoginThread asks every 30 s and waits for each answer, which comes through the main looper
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim) != null, 40000);
        assertFalse(video.videoView.isPlaying());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录已失效，请重新登录"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
        Intent login = shadowOf(play).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("NeedCallback", false));
        assertFalse(User.getInstance().isLogin());
        assertTrue(play.isFinishing());
        // The finishing screen is still driven through destroy.
        pc.pause().stop().destroy();
    }

    /**
     * The comments tab of course 2 starts with one comment. A 3-star comment is stored with
     * ObjType 1, ObjId 2, UserId 1 and Star 3, and the header count goes to 2. A 5-star one with
     * empty text is refused with a toast and adds no row.
     */
    @Test
    public void commentsListTheCourseRatingsAndTakeANewOneWithItsStars() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        ActivityController<PlayVideoActivity> pc = play(main, 0, "政务信息化建设");
        PlayVideoActivity play = pc.get();
        click(play, R.id.comment_column);
        RecyclerView comments = play.findViewById(R.id.evaluate_rcylv);
        assertEquals("评论详情(1个评论)", column(comments, R.id.comment_count).get(0));
        assertEquals(Arrays.asList("第二章很有收获。"), column(comments, R.id.comment_content));

        comment(comments, 3, "案例很实用");
        waitForToast("评论提交成功");
        waitFor(() -> column(comments, R.id.comment_content).size() == 2);
        assertEquals("评论详情(2个评论)", column(comments, R.id.comment_count).get(0));
        JsonObject added = last(server.table("Comments"));
        assertEquals(Arrays.asList(1, 2, 1, 3), Arrays.asList(added.get("ObjType").getAsInt(), added.get("ObjId").getAsInt(),
                added.get("UserId").getAsInt(), added.get("Star").getAsInt()));
        assertEquals("案例很实用", added.get("Content").getAsString());

        comment(comments, 5, "");
        waitForToast("提交失败,评论内容不能为空");
        assertEquals(added, last(server.table("Comments")));
        pc.pause().stop().destroy();
    }

    /**
     * Opens the notes of 公文写作基础 from the 已完成 segment. A note added through AddNotesActivity shows
     * first among three after a pull to refresh. An opened note is read-only until 修改 makes the
     * content editable, and a second tap saves it and locks it again.
     */
    @Test
    public void notesListTheUsersNotesAndAreAddedAndEdited() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        ActivityController<PlayVideoActivity> pc = play(main, 1, "公文写作基础");
        PlayVideoActivity play = pc.get();
        click(play, R.id.notes_column);
        RecyclerView notes = play.findViewById(R.id.coursenotes_rcylv);
        waitFor(() -> !column(notes, R.id.notes_title).isEmpty());
        assertEquals(Arrays.asList("请示与报告的区别", "公文结构要点"), column(notes, R.id.notes_title));

        click(play, R.id.add_note);
        AddNotesActivity add = next(play, AddNotesActivity.class);
        ((EditText) add.findViewById(R.id.addnotes_title)).setText("行文规则");
        ((EditText) add.findViewById(R.id.addnotes_content)).setText("不得越级行文。");
        click(add, R.id.addnotes_save);
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
        pullToRefresh(play.findViewById(R.id.coursenotes_Srlt));
        waitFor(() -> column(notes, R.id.notes_title).size() == 3);
        assertEquals("行文规则", column(notes, R.id.notes_title).get(0));
        assertEquals("不得越级行文。", last(server.table("Experiences")).get("ExperienceContent").getAsString());

        row(notes, "公文结构要点").performClick();
        NoteDetailActivity detail = next(play, NoteDetailActivity.class);
        assertEquals(Arrays.asList("课程名称  公文写作基础", "发布日期  2017-04-19 21:00:00", "公文结构要点", "标题、主送机关、正文、落款、成文日期，缺一不可。"),
                texts(detail.getWindow().getDecorView(), R.id.note_coursename, R.id.note_date, R.id.note_title, R.id.note_content));
        EditText content = detail.findViewById(R.id.note_content);
        // The content EditText is not focusable until the change button is tapped, and the same
        // button toggles it back and saves.
        assertFalse(content.isFocusable());
        click(detail, R.id.notedetail_change);
        assertTrue(content.isFocusable());
        content.setText("标题、主送机关、正文、落款、成文日期。");
        click(detail, R.id.notedetail_change);
        assertFalse(content.isFocusable());
        waitFor(() -> "修改".equals(((TextView) detail.findViewById(R.id.notedetail_change)).getText().toString()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The edited text lands in row 0 of Experiences, the note that was opened.
        assertEquals("标题、主送机关、正文、落款、成文日期。", server.table("Experiences").get(0).getAsJsonObject().get("ExperienceContent").getAsString());
        assertEquals(4, server.table("Experiences").size());
        pc.pause().stop().destroy();
    }

    /**
     * Related courses are those of the playing course's channel, so from 政务信息化建设 the only one is
     * 网络安全基础. Tapping it switches the same screen to course 12, and afterwards both the related
     * list and the comments follow the new course.
     */
    @Test
    public void relatedCoursesAreThoseOfTheChannelAndATapPlaysOne() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        ActivityController<PlayVideoActivity> pc = play(main, 0, "政务信息化建设");
        PlayVideoActivity play = pc.get();
        click(play, R.id.relatedCourse_column);
        RecyclerView related = play.findViewById(R.id.relatedcourse_rcylv);
        assertEquals(Collections.singletonList("网络安全基础"), column(related, R.id.relatedCourseTitle_tv));

        row(related, "网络安全基础").performClick();
        // The switch raises the mobile-data alert again, so it is confirmed before waiting for
        // playback.
        continuePlaying();
        waitFor(() -> "网络安全基础".equals(((TextView) play.findViewById(R.id.courseName)).getText().toString()));
        waitFor(() -> ((VideoControlView) play.findViewById(R.id.common_videoView)).videoView.isPlaying());
        assertEquals(DataSource.toDataSource(server.url() + "/WebApi/Upload/video/12.mp4"), playing());
        waitFor(() -> column(related, R.id.relatedCourseTitle_tv).equals(Collections.singletonList("政务信息化建设")));
        click(play, R.id.comment_column); // the comments are now those of the course playing
        RecyclerView comments = play.findViewById(R.id.evaluate_rcylv);
        waitFor(() -> "评论详情(0个评论)".equals(column(comments, R.id.comment_count).get(0)));
        pc.pause().stop().destroy();
    }

    /** the 学习 tab of main with its segment (0 学习中, 1 已完成) chosen, once it shows the course */
    static RecyclerView myCourses(MainActivity main, int segment, String course) {
        click(main, R.id.main_tab_study);
        ((ViewGroup) main.findViewById(R.id.segmentControlView)).getChildAt(segment).performClick();
        // Advances the looper 500 ms after the segment tap, then polls until the course's name is
        // in the list.
        idle(500);
        RecyclerView list = main.findViewById(R.id.courseRv);
        waitFor(() -> column(list, R.id.courseNameTv).contains(course));
        return list;
    }

    /** opens the course from the 学习 tab, taps 继续播放 in the warning about mobile data, and waits until it plays */
    static ActivityController<PlayVideoActivity> play(MainActivity main, int segment, String course) {
        RecyclerView list = myCourses(main, segment, course);
        row(list, course).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the screen is built from it, and setup()
        // takes it through create, start and resume.
        ActivityController<PlayVideoActivity> pc = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        continuePlaying();
        waitFor(() -> ((VideoControlView) pc.get().findViewById(R.id.common_videoView)).videoView.isPlaying());
        return pc;
    }

    /**
     * Waits for an alert dialog that is showing, presses its positive button, and idle(0) runs
     * what that click posted to the main looper. It takes whatever alert is newest, so it must
     * come after the screen has raised its own.
     */
    static void continuePlaying() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** writes a comment with these stars in the dialog of 评价该课程 and sends it */
    static void comment(RecyclerView comments, int stars, String text) {
        row(comments, "评价该课程").findViewById(R.id.comment_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.dialog_comment_RatingBar)).getChildAt(stars - 1).performClick();
        ((EditText) dialog.findViewById(R.id.dialog_comment_et)).setText(text);
        dialog.findViewById(R.id.dialog_comment_commit).performClick();
    }

    /**
     * Returns the source of the newest player. With no player created, get(-1) throws.
     */
    DataSource playing() {
        return players.get(players.size() - 1).getDataSource();
    }

    /**
     * Finds user 1's row for the course in UserCourses and returns that same JsonObject, so later
     * reads see what the app uploaded. Returns null when the user has no such course.
     */
    static JsonObject userCourse(int courseId) {
        for (JsonElement e : server.table("UserCourses")) {
            JsonObject uc = e.getAsJsonObject();
            if (uc.get("UserId").getAsInt() == 1 && uc.get("CourseId").getAsInt() == courseId) {
                return uc;
            }
        }
        return null;
    }
}
