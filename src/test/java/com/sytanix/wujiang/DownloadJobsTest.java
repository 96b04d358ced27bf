/*
 * Robolectric tests that drive course downloads through the app's screens against the server from
 * ServerTestBase, and check the results in the download tables, in the files under
 * AppConstants.downrootPath and in the static MyApplication.downMap. Each test logs in, opens a
 * course with open(), starts downloads with the 下载 button, and then watches progress through
 * state() and finished(). Both of these read downMap under the key course name + part name.
 * noDownloads wipes the static maps, the DownManager adapters and the download folder before and
 * after every test, so no test sees another's downloads. The synchronized(server) blocks hold the
 * server's answers so that in-progress screens can be checked before any bytes arrive.
 */
package com.sytanix.wujiang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sytanix.wujiang.activity.DownNodeActivity;
import com.sytanix.wujiang.activity.DownloadActivity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.db.DownCourseIndoDao;
import com.sytanix.wujiang.db.DownFileDao;
import com.sytanix.wujiang.db.DownFinishCourseDao;
import com.sytanix.wujiang.downmanager.DownFileInfo;
import com.sytanix.wujiang.downmanager.DownManager;
import com.sytanix.wujiang.utils.Filehelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ElearningServer;

import static com.sytanix.wujiang.Screens.row;
import static com.sytanix.wujiang.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads (issue 6): the 下载 button, 我的下载, a course's parts, and offline playback of a downloaded chapter. */
public class DownloadJobsTest extends ServerTestBase {

    /** seed course 5: JYAicc, chapters 5_1..5_3 */
    static final String CHAPTERS = "中国共产党党史概要";
    /** seed course 1: Mp4 */
    static final String SINGLE = "公文写作基础";

    /**
     * Filled by the create listener with the shadow of each MediaPlayer the app creates; the
     * offline test reads the newest one to see what the player was given to play.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * Runs both before and after each test, so a test starts with no download state and also
     * leaves none behind.
     */
    @Before
    @After
    public void noDownloads() {
        // the download state is static: the screens of earlier tests and their files go
        MyApplication.downMap.clear();
        MyApplication.downloadInfoMap.clear();
        // Drops the adapters held by the DownManager singleton, so it no longer refers to an
        // earlier test's screens.
        DownManager.getInstance().setAdapter(null);
        DownManager.getInstance().setDownCourseAdapter(null);
        Filehelper.getInstance().deleteAllFiles(new File(AppConstants.downrootPath));
    }

    @Before
    public void wifiAndAPlayer() {
        // Every media source reports a duration of 600000 ms and no preparation delay, so the
        // player screens can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Wi-Fi is connected by default; the offline test replaces it with network(-1).
        network(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void theDownloadButtonFetchesEveryChapterIntoTheDownloadFolder() throws Exception {
        logIn();
        PlayVideoActivity play = open("5");
        assertEquals(CHAPTERS, text(play, R.id.courseName));

        click(play, R.id.course_download);
        // Right after the click no bytes have been counted yet, so the button reads 下载中0%.
        assertEquals("下载中0%", text(play, R.id.course_download));
        // The click records the course's parts at once, in chapter order, so index 1 is the second
        // chapter.
        List<DownFileInfo> parts = new DownCourseIndoDao().findCourseInfoList("5");
        assertEquals(3, parts.size());
        assertEquals("第二章 土地革命与抗日战争时期", parts.get(1).getNodeName());
        // Returns once every part recorded for course 5 has STATE_FINISH in downMap.
        waitFor(() -> finished("5"));
        for (String node : new String[]{"5_1", "5_2", "5_3"}) {
            // Each file must match byte for byte what the server sends for
            // /WebApi/Upload/video/<node>.mp4.
            assertArrayEquals(served("/Upload/video/" + node + ".mp4"), Files.readAllBytes(file(CHAPTERS, node).toPath()));
        }
        // A fresh detail screen for the same course sees the finished download.
        assertEquals("已下载", text(open("5"), R.id.course_download));
    }

    @Test
    public void myDownloadsListsTheCoursesAndDeletesThem() {
        logIn();
        // Course 1 is fully downloaded first, so its row can read 下载完成 while course 5 is still
        // held at 0.
        download("1");
        MainActivity main = start(MainActivity.class, new Intent());
        PlayVideoActivity play = open("5");
        DownloadActivity list;
        synchronized (server) {
            // the server holds its answers: the chapters stay at 0 while the list is looked at
            click(play, R.id.course_download);
            click(main, R.id.home_download);
            list = next(main, DownloadActivity.class);
            RecyclerView rows = list.findViewById(R.id.download_rlv);
            // Two rows, in the order the courses were started: course 1, then course 5.
            assertEquals(2, rows.getAdapter().getItemCount());
            assertEquals(SINGLE, text(row(rows, 0), R.id.down_title));
            assertEquals("下载完成", text(row(rows, 0), R.id.down_fileNum));
            assertEquals(CHAPTERS, text(row(rows, 1), R.id.down_title));
            assertEquals("已下载: 0/3", text(row(rows, 1), R.id.down_fileNum));
            assertTrue(text(list, R.id.down_space).startsWith("手机可用空间 "));
        }
        // Once the lock is released the chapters arrive; the row is looked up again on each poll.
        waitFor(() -> "下载完成".equals(text(row(list.findViewById(R.id.download_rlv), 1), R.id.down_fileNum)));

        // A finished chapter is kept in DownFileDao under course name + node name, the same key as
        // downMap.
        assertNotNull(new DownFileDao().findDownFileInfo(CHAPTERS + "5_1"));
        // swipe-delete the first row
        click(row(list.findViewById(R.id.download_rlv), 0), R.id.download_del);
        confirm();
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.download_rlv)).getAdapter().getItemCount());
        assertFalse(new File(AppConstants.downrootPath, SINGLE).exists());
        // a swipe-delete cancelled: the row is not chosen for 删除
        click(row(list.findViewById(R.id.download_rlv), 0), R.id.download_del);
        // The dialog's own cancel button: the row must stay.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_cancel).performClick();
        // The same again, but this time the dialog is cancelled directly, as a tap outside it
        // would do.
        click(row(list.findViewById(R.id.download_rlv), 0), R.id.download_del); // and one closed by a tap outside it
        ShadowAlertDialog.getLatestAlertDialog().cancel();

        // edit mode: 删除 with nothing chosen does nothing; 全选 + 删除 removes the rest, files and rows
        click(list, R.id.down_edit);
        assertEquals("取消", text(list, R.id.down_edit));
        // Clears the latest-dialog record so the null check below proves that 删除 with nothing
        // chosen showed no dialog.
        ShadowAlertDialog.reset();
        click(list, R.id.download_delete);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(list, R.id.download_allselect);
        assertEquals("取消全选", text(list, R.id.download_allselect));
        click(list, R.id.download_delete);
        confirm();
        // 全选 + 删除 clears every trace of course 5: rows, folder, the user's course list, the
        // chapter record and the finished-course record.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.download_rlv)).getAdapter().getItemCount());
        assertFalse(new File(AppConstants.downrootPath, CHAPTERS).exists());
        assertTrue(new DownCourseIndoDao().findCourseList(User.getInstance().getUserName()).isEmpty());
        assertNull(new DownFileDao().findDownFileInfo(CHAPTERS + "5_1"));
        assertFalse(new DownFinishCourseDao().findFinishCourse("5"));
    }

    @Test
    public void aCourseOfTheSameNameStaysListedWhenTheOtherIsDeleted() {
        logIn();
        // Copies course 1 as CourseId 13, so two courses share the title SINGLE.
        JsonObject twin = ElearningServer.find(server.table("Courses"), "CourseId", 1).deepCopy();
        twin.addProperty("CourseId", 13);
        server.table("Courses").add(twin);
        download("1");
        download("13");
        DownloadActivity list = myDownloads();
        click(row(list.findViewById(R.id.download_rlv), 0), R.id.download_del);
        confirm();
        // One row with the shared title must remain after the other is deleted.
        assertEquals(SINGLE, text(row(list.findViewById(R.id.download_rlv), 0), R.id.down_title));
    }

    @Test
    public void partsShownAgainAfterARestartAndTicksLeftBeforeLeavingTheList() {
        logIn();
        download("1");
        download("5");
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_download);
        // Built by hand so the test can drive the list's lifecycle below.
        ActivityController<DownloadActivity> c = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView rows = c.get().findViewById(R.id.download_rlv);
        // the system shows the Mp4 course's parts again in a new process: its state comes from the database
        click(row(rows, 0), R.id.download_content);
        // Emptied before the parts screen is created, so that screen must rebuild its state from
        // the database alone.
        MyApplication.downMap.clear();
        DownNodeActivity parts = next(c.get(), DownNodeActivity.class);
        // With course 1 finished, the parts screen hides its all-pause/all-start button.
        assertEquals(View.GONE, parts.findViewById(R.id.downnode_all).getVisibility());

        // a course ticked in edit mode before the list was left is not deleted with the one swipe-deleted on return
        click(c.get(), R.id.down_edit);
        click(row(rows, 0), R.id.download_content);
        // Leaving and returning to the list runs pause, stop, restart, start and resume on it.
        c.pause().stop().restart().start().resume();
        click(row(rows, 1), R.id.download_del);
        confirm();
        // Only course 1 remains: it was ticked before leaving, yet it is not deleted along with
        // the swipe-deleted course 5.
        assertEquals(Arrays.asList(SINGLE), Screens.column(rows, R.id.down_title));
    }

    @Test
    public void aCoursesPartsPauseAndResume() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        PlayVideoActivity play = open("5");
        DownNodeActivity parts;
        synchronized (server) {
            // the server holds its answers: nothing arrives before the parts are paused
            click(play, R.id.course_download);
            click(main, R.id.home_download);
            DownloadActivity list = next(main, DownloadActivity.class);
            click(row(list.findViewById(R.id.download_rlv), 0), R.id.download_content);
            parts = next(list, DownNodeActivity.class);
            RecyclerView rows = parts.findViewById(R.id.downNode_recycleview);
            assertEquals("第一章 建党与大革命时期", text(row(rows, 0), R.id.downnode_title));
            // Inside the lock no bytes have arrived, so chapter 1 shows 0% and the all-button
            // offers 全部暂停.
            assertEquals("0%", text(row(rows, 0), R.id.downnode_progress));
            assertEquals("全部暂停", text(parts, R.id.downnode_all));
            click(row(rows, 0), R.id.downnode_bt);
            // Pausing one chapter leaves the others downloading.
            assertEquals(DownManager.STATE_PAUSE, state(CHAPTERS, "5_1"));
            assertEquals(DownManager.STATE_DOWNLOADING, state(CHAPTERS, "5_2"));
            click(parts, R.id.downnode_all);
            // After 全部暂停 the button switches to 全部开始.
            assertEquals("全部开始", text(parts, R.id.downnode_all));
        }
        // After the lock is released the paused chapters stay paused and no finished file appears
        // for them.
        waitFor(() -> state(CHAPTERS, "5_2") == DownManager.STATE_PAUSE && state(CHAPTERS, "5_3") == DownManager.STATE_PAUSE);
        assertFalse(file(CHAPTERS, "5_2").exists());

        // chapter 1 had stopped half-way: 全部开始 goes on from there
        byte[] chapter1 = served("/Upload/video/5_1.mp4");
        // Writes the first half of chapter 1 as the .tmp file next to its final file; the
        // assertion below requires the whole chapter in the end, which shows the download
        // continued from that half.
        File tmp = new File(file(CHAPTERS, "5_1").getPath() + ".tmp");
        tmp.getParentFile().mkdirs();
        Files.write(tmp.toPath(), Arrays.copyOf(chapter1, chapter1.length / 2));
        click(parts, R.id.downnode_all);
        assertEquals("全部暂停", text(parts, R.id.downnode_all));
        waitFor(() -> finished("5"));
        RecyclerView rows = parts.findViewById(R.id.downNode_recycleview);
        assertEquals("100%", text(row(rows, 2), R.id.downnode_progress));
        // The third row shows the size text for the finished chapter.
        assertEquals("65.54 kB", text(row(rows, 2), R.id.downnode_totalsize));
        assertArrayEquals(chapter1, Files.readAllBytes(file(CHAPTERS, "5_1").toPath()));
        assertArrayEquals(served("/Upload/video/5_3.mp4"), Files.readAllBytes(file(CHAPTERS, "5_3").toPath()));
    }

    @Test
    public void aFailedDownloadIsKeptAsFailedAndStartsAgain() {
        logIn();
        PlayVideoActivity play = open("1");
        // Points the app at an address where the download cannot be fetched, so the part ends in
        // STATE_ERROR.
        System.setProperty("wujiang.server", "http://127.0.0.1:9");
        click(play, R.id.course_download);
        waitFor(() -> state(SINGLE, SINGLE) == DownManager.STATE_ERROR);
        // The error state is also persisted in DownFileDao, not only held in downMap.
        assertEquals(DownManager.STATE_ERROR, new DownFileDao().findDownFileInfo(SINGLE + SINGLE).getState());
        // Restores the real server before the retry.
        System.setProperty("wujiang.server", server.url());
        DownloadActivity list = myDownloads();
        click(row(list.findViewById(R.id.download_rlv), 0), R.id.download_content);
        DownNodeActivity parts = next(list, DownNodeActivity.class);
        // A failed part shows 全部开始; pressing it downloads the course to the end.
        assertEquals("全部开始", text(parts, R.id.downnode_all));
        click(parts, R.id.downnode_all);
        waitFor(() -> finished("1"));
    }

    @Test
    public void offlineADownloadedChapterPlaysFromItsFile() {
        logIn();
        download("5");
        // No active network and an unreachable server: only local files can serve the chapter.
        network(-1);
        System.setProperty("wujiang.server", "http://127.0.0.1:9");
        DownloadActivity list = myDownloads();
        click(row(list.findViewById(R.id.download_rlv), 0), R.id.download_content);
        DownNodeActivity parts = next(list, DownNodeActivity.class);
        // Cleared so that the last entry afterwards is the player of the screen opened below.
        players.clear();
        // Row 1 of the parts list is chapter 5_2.
        row(parts.findViewById(R.id.downNode_recycleview), 1).performClick();
        PlayVideoActivity play = next(parts, PlayVideoActivity.class);

        assertEquals(CHAPTERS, text(play, R.id.courseName));
        assertEquals("已下载", text(play, R.id.course_download));
        Object source = ReflectionHelpers.getField(players.get(players.size() - 1).getDataSource(), "dataSource");
        // The player's data source, URI-decoded, is the path of the downloaded file for 5_2.
        assertEquals(file(CHAPTERS, "5_2").getPath(), Uri.decode((String) source));
        // The screen plays the chapter without starting any other activity.
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    // ---- helpers

    /** opens the course as the course lists do (CourseId) and waits for its detail */
    static PlayVideoActivity open(String courseId) {
        // The id goes in as a String extra; the method returns once courseName is filled, that is,
        // once the course detail has arrived.
        PlayVideoActivity play = start(PlayVideoActivity.class, new Intent().putExtra("CourseId", courseId));
        waitFor(() -> text(play, R.id.courseName).length() > 0);
        return play;
    }

    /** downloads the course with its 下载 button, until the button says 已下载 */
    static void download(String courseId) {
        PlayVideoActivity play = open(courseId);
        // The click is inside the polled condition, so it is repeated on every poll until the
        // button text reads 已下载; the method returns only then.
        waitFor(() -> {
            click(play, R.id.course_download);
            return "已下载".equals(text(play, R.id.course_download));
        });
    }

    /** 我的下载 on the home view */
    static DownloadActivity myDownloads() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_download);
        return next(main, DownloadActivity.class);
    }

    static void confirm() {
        // Presses the confirm button of the dialog shown last and waits until that dialog has
        // closed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.btn_confim).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    static void click(View row, int id) {
        row.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static File file(String course, String name) {
        // Built by string concatenation, so downrootPath must end with a separator; for example,
        // file(SINGLE, SINGLE) is downrootPath + "公文写作基础/公文写作基础.mp4".
        return new File(AppConstants.downrootPath + course + "/" + name + ".mp4");
    }

    static int state(String course, String name) {
        // Reads the same key the app uses; if the map has no entry, this returns 0.
        DownFileInfo info = MyApplication.downMap.get(course + name);
        return info == null ? 0 : info.getState();
    }

    /** every part of the course kept in downCourseTable is finished */
    static boolean finished(String courseId) {
        // Course 1's single part is named like the course, so its key is SINGLE + SINGLE. With no
        // parts recorded the loop never runs and the method returns true.
        for (DownFileInfo part : new DownCourseIndoDao().findCourseInfoList(courseId)) {
            if (state(part.getCourseName(), part.getDownName()) != DownManager.STATE_FINISH) {
                return false;
            }
        }
        return true;
    }

    /** the file as the server stand-in serves it */
    static byte[] served(String path) throws Exception {
        // The WebApi prefix is added here, so callers pass paths such as /Upload/video/5_1.mp4.
        try (InputStream in = new URL(server.url() + "/WebApi" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** type: ConnectivityManager.TYPE_WIFI, or -1 for no network */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; otherwise it sets a connected NetworkInfo of
        // the given type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
