/*
 * Robolectric tests of the exam features, run against the server from ServerTestBase: the 考试 tab's
 * list with paging, type tree and filter; taking an exam and retaking it; abandoning an exam and
 * timing out; and the 我的考试 screen. openExamTab must run first in a test that uses main, examTab or
 * list, because it sets all three. An exam is driven page by page with answer(), which finds a
 * page by its "k/N" counter, and ends with submit(). After that the tests read what the app sent
 * from the server's ExamResults table through lastResult() and answers(). dialog() checks the text
 * of the latest dialog before pressing one of its buttons.
 */
package com.sytanix.wujiang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sytanix.wujiang.activity.ExamResultActivity;
import com.sytanix.wujiang.activity.MyExamActivity;
import com.sytanix.wujiang.fragment.ExamFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import exam.ExamContentActivity;
import server.ElearningServer;

import static com.sytanix.wujiang.Screens.column;
import static com.sytanix.wujiang.Screens.loadMore;
import static com.sytanix.wujiang.Screens.row;
import static com.sytanix.wujiang.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamJobsTest extends ServerTestBase {

    /**
     * The titles of the first page, in the order the list shows them.
     */
    private static final String[] PAGE_ONE = {"党章知识测试", "廉政准则考试", "2016年度理论学习考试", "公文写作基础测验", "公文格式规范考试",
            "政务信息化常识", "行政许可法考试", "宪法知识竞赛", "党史知识测试", "保密知识考试"};

    /**
     * Set by openExamTab together with examTab and list; they are empty until it runs.
     */
    private ActivityController<MainActivity> main;
    private View examTab;
    private RecyclerView list;

    @Test
    public void examListShowsRowsPagesTypeTreeAndFilter() {
        // Changed on the server before the list loads, so the row must show the server's credit as
        // "1.5学分".
        ElearningServer.find(server.table("Exams"), "ExamId", 1).addProperty("ExamCredit", "1.5");
        openExamTab();
        assertEquals("1.5学分", text(row(list, "党章知识测试"), R.id.examScoreTv));
        View lianzheng = row(list, "廉政准则考试");
        assertEquals("考试截止时间: 2030-12-31 23:59:59", text(lianzheng, R.id.examEndTv));
        assertEquals("题数 :3题", text(lianzheng, R.id.examNumTv));
        assertEquals("3.0学分", text(lianzheng, R.id.examScoreTv));
        assertEquals("考试时间: 20分钟", text(lianzheng, R.id.examTimeTv));
        assertEquals("最好成绩: 70.0", text(lianzheng, R.id.examBestResultTv));
        View expired = row(list, "2016年度理论学习考试");
        assertEquals("未考", text(expired, R.id.examBestResultTv));
        // Tapping an expired exam only shows a toast; tapping one with no tries left shows a
        // different toast.
        expired.performClick();
        assertEquals("考试截止日期已过！", ShadowToast.getTextOfLatestToast());
        lianzheng.performClick();
        assertEquals("考试次数已用完", ShadowToast.getTextOfLatestToast());

        // The second page appends two exams; the next load finds nothing more and shows the
        // 数据已加载完毕 toast.
        loadMore(list);
        List<String> all = new ArrayList<>(Arrays.asList(PAGE_ONE));
        all.addAll(Arrays.asList("网络安全知识测验", "行政处罚法测验"));
        waitForTitles(list, all.toArray(new String[0]));
        loadMore(list);
        waitForToast("数据已加载完毕");

        // Opens the type tree; each node narrows the list to its exams, and a deeper node narrows
        // it further; the last choice also sets the title and closes the menu.
        click(main.get(), R.id.exam_mulu);
        RecyclerView menu = (RecyclerView) examTab.findViewById(R.id.course_leftrcyView);
        row(menu, "业务知识").performClick();
        waitForTitles(list, "公文写作基础测验", "公文格式规范考试", "政务信息化常识", "保密知识考试", "网络安全知识测验");
        row(menu, "公文写作").performClick();
        waitForTitles(list, "公文写作基础测验", "公文格式规范考试");
        row(menu, "公文格式").performClick();
        waitForTitles(list, "公文格式规范考试");
        assertEquals("公文格式", text(examTab, R.id.exam_title));
        assertFalse(((SlidingMenu) examTab.findViewById(R.id.exam_slidingmenulayout)).isMenuShowing());

        ListView screen = (ListView) examTab.findViewById(R.id.lv_screen);
        click(main.get(), R.id.exam_filter);
        // performItemClick takes (view, position, id): filter 1 leaves no rows and shows noDataIv,
        // while filter 3 keeps the one exam under the current node.
        screen.performItemClick(null, 1, 1);
        waitForTitles(list);
        assertEquals(View.VISIBLE, examTab.findViewById(R.id.noDataIv).getVisibility());
        click(main.get(), R.id.exam_filter);
        screen.performItemClick(null, 3, 3);
        waitForTitles(list, "公文格式规范考试");
        assertEquals("未考", MyApplication.getInstance().getExamSelectFilterEntity().getText());
        click(main.get(), R.id.exam_filter);
        // getView with no view to reuse builds fresh rows, so the check marks show the filter that
        // is stored now: only item 3 is ticked.
        View unJoin = screen.getAdapter().getView(3, null, screen);
        assertEquals("未考", text(unJoin, R.id.screen_text));
        assertEquals(View.VISIBLE, unJoin.findViewById(R.id.screen_check).getVisibility());
        assertEquals(View.INVISIBLE, screen.getAdapter().getView(0, null, screen).findViewById(R.id.screen_check).getVisibility());
    }

    @Test
    public void anExamTakenComesBackWithTheServersScoreAndTheListShowsIt() {
        openExamTab();
        View dangzhang = row(list, "党章知识测试");
        assertEquals("不合格", text(dangzhang, R.id.examBestResultTv));
        dangzhang.performClick();
        // The start dialog for an exam with a tries limit states how many tries remain.
        dialog("当前考试剩余2次考试机会，是否继续考试？", R.id.btn_confim);
        final ExamContentActivity exam = next(main.get(), ExamContentActivity.class);
        waitFor(() -> text(exam, R.id.timeLimitTv).startsWith("29:"));
        assertEquals("党章知识测试", text(exam, R.id.examTitleTv));
        assertEquals("[判断题]   党的最高理想和最终目标是实现共产主义。", text(page(exam, 1), R.id.activity_prepare_test_question));
        assertEquals("   B:  错误", ((TextView) ((ViewGroup) page(exam, 1).findViewById(R.id.id_flowlayout)).getChildAt(1)).getText().toString());
        page(exam, 1).findViewById(R.id.nextBtn).performClick();
        assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
        // Options are passed by position: page 3 gets positions 1 then 0 and is sent as "103:AB",
        // so the letters follow option order, not click order.
        answer(exam, 1, null, 0);
        answer(exam, 2, null, 1);
        answer(exam, 3, null, 1, 0);
        // After three answers the pager is at index 3, which is page 4, whose button reads 交卷.
        assertEquals(3, ((ViewPager) exam.findViewById(R.id.vote_submit_viewpager)).getCurrentItem());
        assertEquals("交卷", text(page(exam, 4), R.id.nextBtn));
        page(exam, 4).findViewById(R.id.nextBtn).performClick();
        assertEquals("请填写答案", ShadowToast.getTextOfLatestToast());
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key asks whether to abandon; cancel keeps the exam open with its answers.
        dialog("是否放弃考试？", R.id.btn_cancel);
        answer(exam, 4, "1");
        ExamResultActivity result = submit(exam);
        // The stored result carries the user, each answer as "QuestionId:Answer+Content", and the
        // score 50: two right out of four.
        assertEquals(1, lastResult().get("UserId").getAsInt());
        assertEquals(Arrays.asList("101:A", "102:B", "103:AB", "104:1"), answers(lastResult()));
        assertEquals(50, lastResult().get("Score").getAsDouble(), 0);
        assertEquals("您的得分:  50.0分", text(result, R.id.resultScoreTv));
        assertEquals("4道", text(result, R.id.totalNumTv));
        assertEquals("2道", text(result, R.id.rightNumTv));
        assertEquals("2道", text(result, R.id.errorNumTv));
        assertEquals("很遗憾!", text(result, R.id.statusTv));
        assertTrue(text(result, R.id.useTimeTv).matches("\\d+分\\d+秒"));

        // A retake from the result screen asks again with one try left and closes the result
        // screen.
        click(result, R.id.returnExamRat);
        dialog("当前考试剩余1次考试机会，是否继续考试？", R.id.btn_confim);
        assertTrue(result.isFinishing());
        final ExamContentActivity again = next(result, ExamContentActivity.class);
        // The exam has loaded once the pager has an adapter.
        waitFor(() -> ((ViewPager) again.findViewById(R.id.vote_submit_viewpager)).getAdapter() != null);
        answer(again, 1, null, 0);
        answer(again, 2, null, 2);
        answer(again, 3, null, 0, 1, 2);
        answer(again, 4, "2");
        result = submit(again);
        assertEquals(Arrays.asList(1, 75), Arrays.asList(lastResult().get("ExamId").getAsInt(), lastResult().get("Score").getAsInt()));
        assertEquals("您的得分:  75.0分", text(result, R.id.resultScoreTv));
        assertEquals("恭喜您!", text(result, R.id.statusTv));
        // With both tries used, a retake only shows the toast.
        click(result, R.id.returnExamRat);
        assertEquals("考试次数已用完", ShadowToast.getTextOfLatestToast());

        click(result, R.id.examBackRat);
        assertTrue(result.isFinishing());
        dangzhang = row(list, "党章知识测试");
        assertEquals("最好成绩: 75.0", text(dangzhang, R.id.examBestResultTv));
        dangzhang.performClick();
        assertEquals("考试次数已用完", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Pause and resume of the home screen start a refresh; once it stops, the row must still
        // show the best score of 75 and still refuse another try.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) examTab.findViewById(R.id.examSrlt);
        waitFor(() -> !refresh.isRefreshing());
        dangzhang = row(list, "党章知识测试");
        assertEquals("最好成绩: 75.0", text(dangzhang, R.id.examBestResultTv));
        dangzhang.performClick();
        assertEquals("考试次数已用完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAbandonsAnExamAndTheTimeRunningOutSubmitsIt() throws Exception {
        openExamTab();
        click(main.get(), R.id.exam_mulu);
        row((RecyclerView) examTab.findViewById(R.id.course_leftrcyView), "业务知识").performClick();
        waitFor(() -> column(list, R.id.examNameTv).contains("网络安全知识测验"));
        click(main.get(), R.id.exam_mulu);
        // The result count before any attempt, so an abandoned exam can be shown to add nothing.
        int tries = server.table("ExamResults").size();

        row(list, "网络安全知识测验").performClick();
        dialog("是否开始考试？", R.id.btn_confim);
        // paused and resumed while the exam loads: the loaded exam starts the clock that runs already
        ActivityController<ExamContentActivity> loading = Robolectric.buildActivity(ExamContentActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).create().start().resume();
        final ExamContentActivity left = loading.pause().resume().visible().get();
        waitFor(() -> text(left, R.id.timeLimitTv).startsWith("09:"));
        left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog("是否放弃考试？", R.id.btn_confim);
        assertTrue(left.isFinishing());
        // Abandoning sends no result to the server.
        assertEquals(tries, server.table("ExamResults").size());

        row(list, "网络安全知识测验").performClick();
        dialog("是否开始考试？", R.id.btn_confim);
        final ExamContentActivity exam = next(main.get(), ExamContentActivity.class);
        waitFor(() -> text(exam, R.id.timeLimitTv).startsWith("09:"));
        answer(exam, 1, null, 1);
        // the last second of the ten minutes
        for (String field : new String[]{"minute", "second"}) {
            Field f = ExamContentActivity.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setInt(exam, "second".equals(field) ? 1 : 0);
        }
        waitForToast("考试时间结束！将自动提交考试成绩");
        assertEquals("00:00", text(exam, R.id.timeLimitTv));
        // Advances the main looper by two seconds so the automatic submit can run and the screen
        // can close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> exam.isFinishing());
        ExamResultActivity result = next(exam, ExamResultActivity.class);
        JsonObject kept = lastResult();
        assertEquals(11, kept.get("ExamId").getAsInt());
        // Only the one answered question is sent, as "1101:B"; the result shows 30 points and two
        // wrong.
        assertEquals(Arrays.asList("1101:B"), answers(kept));
        assertEquals("您的得分:  30.0分", text(result, R.id.resultScoreTv));
        assertEquals("2道", text(result, R.id.errorNumTv));
        assertEquals("很遗憾!", text(result, R.id.statusTv));

        // an exam without a tries limit can be taken again
        click(result, R.id.returnExamRat);
        dialog("是否开始考试？", R.id.btn_confim);
        Intent again = shadowOf(result).getNextStartedActivity();
        assertEquals(ExamContentActivity.class.getName(), again.getComponent().getClassName());
        // An exam without a tries limit asks only 是否开始考试 and starts a new exam activity with
        // "index" 4 in its intent.
        assertEquals(4, again.getIntExtra("index", -1));
        assertTrue(result.isFinishing());
    }

    @Test
    public void aChoiceAnsweredEarlierKeepsItsOwnAnswer() {
        openExamTab();
        row(list, "公文写作基础测验").performClick();
        dialog("是否开始考试？", R.id.btn_confim);
        final ExamContentActivity exam = next(main.get(), ExamContentActivity.class);
        waitFor(() -> ((ViewPager) exam.findViewById(R.id.vote_submit_viewpager)).getAdapter() != null);
        answer(exam, 1, null, 0);
        answer(exam, 2, null, 1);
        answer(exam, 3, null, 0, 1, 3);
        // another single choice, then back to page 2, which goes on without being chosen again
        ((ViewGroup) page(exam, 4).findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
        page(exam, 4).findViewById(R.id.previousBtn).performClick();
        page(exam, 3).findViewById(R.id.previousBtn).performClick();
        // Pages 2 to 4 are passed with no new click, so each keeps the answer it already had: page
        // 2 stays "402:B" and page 4 sends "404:A".
        answer(exam, 2, null);
        answer(exam, 3, null);
        answer(exam, 4, null);
        answer(exam, 5, "阿拉伯数字");
        submit(exam);
        assertEquals(Arrays.asList("401:A", "402:B", "403:ABD", "404:A", "405:阿拉伯数字"), answers(lastResult()));
    }

    @Test
    public void myExamsShowsTheUsersResultsPerExam() {
        logIn();
        MainActivity home = start(MainActivity.class, new Intent());
        click(home, R.id.main_tab_me);
        click(home, R.id.fg_myExamLat);
        MyExamActivity mine = next(home, MyExamActivity.class);
        final RecyclerView rows = (RecyclerView) mine.findViewById(R.id.myExamRv);
        waitFor(() -> column(rows, R.id.myexam_name).contains("廉政准则考试"));
        View lianzheng = row(rows, "廉政准则考试");
        assertEquals("考试截止时间: 2030-12-31 23:59:59", text(lianzheng, R.id.myexam_endDate));
        assertEquals("最近成绩: 70   最高成绩: 70   最低成绩: 70", text(lianzheng, R.id.myexam_score));
        assertEquals("考试次数: 1/1", text(lianzheng, R.id.myexam_count));
        assertEquals("学分: 3", text(lianzheng, R.id.myexam_credit));
        assertEquals("题数: 3题", text(lianzheng, R.id.myexam_quesCount));
        View gongwen = row(rows, "公文写作基础测验");
        assertEquals("最近成绩: 80   最高成绩: 80   最低成绩: 60", text(gongwen, R.id.myexam_score));
        assertEquals("考试次数: 2 (不限次数)", text(gongwen, R.id.myexam_count));
        Set<Integer> taken = new HashSet<>();
        // Collects the distinct ExamIds of user 1's results on the server; there must be one row
        // per exam, however many tries it has.
        for (JsonElement e : server.table("ExamResults")) {
            if (e.getAsJsonObject().get("UserId").getAsInt() == 1) {
                taken.add(e.getAsJsonObject().get("ExamId").getAsInt());
            }
        }
        assertEquals(taken.size(), column(rows, R.id.myexam_name).size());
    }

    /** logs in, opens MainActivity's 考试 tab and waits for its first page */
    private void openExamTab() {
        logIn();
        // setup() creates, starts, resumes and shows MainActivity, so the tab click can add
        // ExamFragment.
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        click(main.get(), R.id.main_tab_exam);
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ExamFragment) {
                examTab = f.getView();
            }
        }
        list = (RecyclerView) examTab.findViewById(R.id.examRv);
        waitForTitles(list, PAGE_ONE);
        // Also waits for the type tree's adapter, so the menu can be used at once.
        waitFor(() -> ((RecyclerView) examTab.findViewById(R.id.course_leftrcyView)).getAdapter() != null);
    }

    /** chooses the options at these places on page k (or writes the answer), then presses 下一题 / 交卷 */
    private static void answer(Activity exam, int k, String text, int... options) {
        // The options are clicked in the order given, then the text is written, and then next is
        // pressed; idling the main looper runs what the click posted.
        View page = page(exam, k);
        ViewGroup flow = (ViewGroup) page.findViewById(R.id.id_flowlayout);
        for (int o : options) {
            flow.getChildAt(o).performClick();
        }
        if (text != null) {
            ((EditText) page.findViewById(R.id.answer_content)).setText(text);
        }
        page.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 交卷 on the last page, confirmed: the server's answer opens the result */
    private static ExamResultActivity submit(final Activity exam) {
        // Confirms 交卷, waits for the exam screen to close, and returns the result screen it
        // started.
        dialog("是否确认提交考试", R.id.btn_confim);
        waitFor(() -> exam.isFinishing());
        return next(exam, ExamResultActivity.class);
    }

    /** page k of the exam: the one whose counter reads "k/N" */
    private static View page(Activity exam, int k) {
        ViewGroup pager = (ViewGroup) exam.findViewById(R.id.vote_submit_viewpager);
        // Searches only the pages the pager currently holds as child views; if page k is not among
        // them, the method fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.totalTv).startsWith(k + "/")) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + k);
    }

    /** the dialog shown last (dialog_exitapp): its text, then one of its buttons */
    private static void dialog(String text, int button) {
        // The latest dialog must still be showing and must carry the expected text before the
        // button is pressed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(text, ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        d.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject lastResult() {
        // The newest result is the last entry of the ExamResults table.
        return server.table("ExamResults").get(server.table("ExamResults").size() - 1).getAsJsonObject();
    }

    /** the answers the server kept: "QuestionId:Answer+Content" */
    private static List<String> answers(JsonObject result) {
        List<String> sent = new ArrayList<>();
        for (JsonElement e : result.getAsJsonArray("Answers")) {
            JsonObject a = e.getAsJsonObject();
            // Answer and Content are joined, as in "101:A" for a choice and "405:阿拉伯数字" for a
            // written answer.
            sent.add(a.get("QuestionId").getAsString() + ":" + a.get("Answer").getAsString() + a.get("Content").getAsString());
        }
        return sent;
    }

    private static void waitForTitles(RecyclerView rv, String... titles) {
        try {
            // If the wait runs out, the assertEquals below replaces the bare failure with the
            // expected and actual title lists.
            waitFor(() -> column(rv, R.id.examNameTv).equals(Arrays.asList(titles)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(titles), column(rv, R.id.examNameTv));
        }
    }
}
