/*
 * Drives SearchActivity from each screen that opens it. For each one, it checks that a keyword
 * fills the list with the expected rows and that a tap on the first row starts the matching
 * screen. It then checks how found books page and where each of the home banner's seven links
 * leads. Every test runs against a server that ServerTestBase starts fresh from its seed, so
 * counts such as 5, 2 or 7 come from that seed. The private helpers chain: searchFrom opens the
 * search screen, find types, presses search and waits for n rows, and opens reads the Intent that
 * a row tap started.
 */
package com.sytanix.wujiang;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.sytanix.wujiang.activity.BookListActivity;
import com.sytanix.wujiang.activity.InfoDetailActivity;
import com.sytanix.wujiang.activity.InformationActivity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.activity.ProductionDetailActivity;
import com.sytanix.wujiang.activity.ProductionsActivity;
import com.sytanix.wujiang.activity.PxActivity;
import com.sytanix.wujiang.activity.PxDetailActivity;
import com.sytanix.wujiang.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import book.ui.ReadActivity;
import exam.ExamContentActivity;

import static com.sytanix.wujiang.Screens.idle;
import static com.sytanix.wujiang.Screens.loadMore;
import static com.sytanix.wujiang.Screens.loadedUrl;
import static com.sytanix.wujiang.Screens.row;
import static com.sytanix.wujiang.Screens.rows;
import static com.sytanix.wujiang.Screens.text;
import static com.sytanix.wujiang.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity's seven kinds, from the screens that open it, and the home banner's links. */
public class SearchAndBannerTest extends ServerTestBase {

    @Test
    public void eachKindOfSearchFindsByKeywordAndOpensWhatItFound() {
        // Logs in first, so the screens opened below run as the seed's user "test".
        logIn();
        // InformationActivity's search button is searchRat; searchFrom builds the SearchActivity
        // that this click started.
        SearchActivity forArticles = searchFrom(start(InformationActivity.class, new Intent()), R.id.searchRat);
        // Pressing search with an empty field only shows a toast, checked right after the click's
        // looper idle.
        click(forArticles, R.id.searchBtn);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // Waits until the list holds exactly five rows, not counting the load-more footer that
        // rows() drops, and until the first row's texts contain the title.
        RecyclerView found = find(forArticles, R.id.searchRv, "学习", 5, "读书分享：在学习中成长");
        // Dragging the 60 px list far past its end makes its scroll listener ask for the next
        // page; the test then waits for that exact toast.
        loadMore(found);
        waitForToast("数据已加载完毕");
        // Only the Intent is read here, so forArticles stays the screen the steps below act on.
        opens(forArticles, found, InfoDetailActivity.class);
        Screens.type(forArticles, R.id.searchContentEt, ""); // clearing the text clears the list
        // rows() measures and lays the list out again, so the count reflects the adapter after the
        // text was cleared, with no search pressed.
        assertEquals(0, rows(found).size());
        Screens.type(forArticles, R.id.searchContentEt, "无此内容");
        click(forArticles, R.id.searchBtn);
        // waitFor keeps idling the main looper until the server's answer, which arrives on
        // OkHttp's threads, turns noDataIv visible.
        waitFor(() -> forArticles.findViewById(R.id.noDataIv).getVisibility() == View.VISIBLE);

        // One MainActivity is reused; each tab has its own search button, and clicking a tab shows
        // the fragment that holds it.
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_tab_course);
        SearchActivity search = searchFrom(main, R.id.courseFragment_search);
        opens(search, find(search, R.id.searchRv, "公文", 2, "公文格式与行文规则"), PlayVideoActivity.class);
        click(main, R.id.main_tab_study);
        search = searchFrom(main, R.id.mycourse_searchRat);
        opens(search, find(search, R.id.searchRv, "政务", 1, "政务信息化建设"), PlayVideoActivity.class);
        click(main, R.id.main_tab_exam);
        search = searchFrom(main, R.id.exam_search);
        // An exam result opens an AlertDialog instead of a screen, so its row is tapped by hand
        // here.
        row(find(search, R.id.searchRv, "公文写作", 1, "公文写作基础测验"), 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_confim).performClick();
        // Clicking the dialog's btn_confim starts the exam, so opens gets null: it skips the row
        // tap and checks only the started Intent.
        opens(search, null, ExamContentActivity.class);

        search = searchFrom(start(PxActivity.class, new Intent()), R.id.searchRat);
        opens(search, find(search, R.id.searchRv, "公文", 1, "公文写作能力提升班"), PxDetailActivity.class);
        search = searchFrom(start(ProductionsActivity.class, new Intent()), R.id.searchRat);
        // Productions show their results in search_production_RV rather than searchRv.
        opens(search, find(search, R.id.search_production_RV, "太湖", 1, "太湖晨曦"), ProductionDetailActivity.class);
        search = searchFrom(start(BookListActivity.class, new Intent()), R.id.searchRat);
        opens(search, find(search, R.id.searchRv, "公文", 1, "公文写作指南"), ReadActivity.class);
    }

    @Test
    public void foundBooksLoadTheirNextPageAtTheEndOnlyAndAPullBeforeSearchingFindsTheText() throws Exception {
        // Twenty copies of the second Books row make the keyword match more rows than one page
        // holds.
        for (int i = 0; i < 20; i++) {
            server.table("Books").add(server.table("Books").get(1).deepCopy()); // 公文写作指南
        }
        // Starts SearchActivity directly with the bookList kind, so no other screen is involved.
        SearchActivity search = start(SearchActivity.class, new Intent().putExtra("SRARCH_TYPE", "bookList"));
        SwipeRefreshLayout pull = search.findViewById(R.id.searchSrlt);
        Screens.type(search, R.id.searchContentEt, "公文");
        pull.setRefreshing(true); // pulled down before 搜索 was pressed
        // pullToRefresh calls the layout's OnRefreshListener by reflection and runs the clock 600
        // ms; the refresh uses the typed text, and waitFor ends once the answer turns refreshing
        // off.
        Screens.pullToRefresh(pull);
        waitFor(() -> !pull.isRefreshing());
        RecyclerView list = search.findViewById(R.id.searchRv);
        // The first page holds ten rows.
        assertEquals(10, rows(list).size());
        // Dragging from y 50 to y 10 moves only 40 px, short of the list's end; settle then waits
        // until no OkHttp call is running, so an early page request would show up as extra rows.
        Screens.drag(list, 10); // within the first rows
        Screens.settle();
        assertEquals(10, rows(list).size());
        loadMore(list);
        Screens.settle();
        // Dragging to -20000 reaches the end and appends the second page: 10 + 10 = 20 rows.
        assertEquals(20, rows(list).size());
    }

    @Test
    public void bannerLinksOpenTheirTargets() {
        logIn();
        // With no collection of ObjType 0 left, the article opened below must show its like icon
        // as likestar_normal.
        server.table("Collections").asList().removeIf(c -> c.getAsJsonObject().get("ObjType").getAsInt() == 0); // no article collected
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager banner = ((RollPagerView) main.findViewById(R.id.home_banner)).getViewPager();
        // Seven pages, one per link; the taps below use indexes 0 through 6.
        waitFor(() -> banner.getAdapter().getCount() == 7);

        tap(banner, 0); // ArticleList: the channel's articles
        InformationActivity articles = next(main, InformationActivity.class);
        assertEquals("党建动态", text(articles, R.id.info_title));
        // The screen asks for its list a while after it opens, so the clock is run 600 ms before
        // waiting for the five rows.
        idle(600);
        waitFor(() -> rows(articles.findViewById(R.id.infoRv)).size() == 5);
        tap(banner, 1); // Article
        InfoDetailActivity article = next(main, InfoDetailActivity.class);
        assertEquals("关于开展年度学习活动的通知", text(article, R.id.webTitleTv));
        // The WebView's URL is built from server.url(), so it follows the port the server was
        // started on.
        assertEquals(server.url() + "/WebApi/mobile/GetArticleDetail?id=1", loadedUrl(article, R.id.webView));
        waitFor(() -> shadowOf(((ImageView) article.findViewById(R.id.info_like)).getDrawable()).getCreatedFromResId() == R.mipmap.likestar_normal);
        tap(banner, 2); // Course
        // For the Course link, only the Intent and its CourseId extra are checked;
        // PlayVideoActivity is not built.
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("CourseId"));
        tap(banner, 5); // Book: the reader with the linked book
        ReadActivity book = next(main, ReadActivity.class);
        assertEquals("领导干部读本", text(book, R.id.read_title));
        waitFor(() -> text(book, R.id.read_content).startsWith("第一章 理想信念\n"));
        // The second tap builds a new ReadActivity, which is checked for the author line rather
        // than the content.
        tap(banner, 5); // again: the text from the cache, the author from the server
        ReadActivity again = next(main, ReadActivity.class);
        waitFor(() -> text(again, R.id.read_author).equals("作者: 编写组"));
        tap(banner, 6); // BookList
        next(main, BookListActivity.class);

        // CourseList and ExamList start no activity: they switch MainActivity's tab, so the titles
        // are read from main, and getFragmentData stays null.
        tap(banner, 3); // CourseList: the course tab on the link's channel
        assertEquals("课程中心", text(main, R.id.coursefragment_title));
        assertNull(main.getFragmentData());
        // Returns to the home tab so that the banner is shown again before link 4 is tapped.
        click(main, R.id.main_tab_home);
        tap(banner, 4); // ExamList: the exam tab on the link's type
        assertEquals("在线考试", text(main, R.id.exam_title));
        assertNull(main.getFragmentData());
    }

    /**
     * Runs the clock 100 ms, clicks the screen's search button, then builds the SearchActivity it
     * started; next fails if any other screen was started.
     */
    private static SearchActivity searchFrom(Activity screen, int searchButton) {
        idle(100);
        click(screen, searchButton);
        return next(screen, SearchActivity.class);
    }

    /** Searches for keyword: the list shows n rows, the first one showing first. */
    private static RecyclerView find(SearchActivity search, int listId, String keyword, int n, String first) {
        Screens.type(search, R.id.searchContentEt, keyword);
        click(search, R.id.searchBtn);
        RecyclerView list = search.findViewById(listId);
        waitFor(() -> rows(list).size() == n);
        // The first title is looked for in the row's texts joined by "|"; on failure, the message
        // shows the row's texts as a list.
        assertTrue(texts(row(list, 0)).toString(), String.join("|", texts(row(list, 0))).contains(first));
        return list;
    }

    /** A tap on the first row found (list null: that was done) starts the screen for it. */
    private static void opens(SearchActivity search, RecyclerView list, Class<?> screen) {
        if (list != null) {
            row(list, 0).performClick();
        }
        // getNextStartedActivity takes the Intent off the queue, so each call checks one newly
        // started screen.
        assertEquals(screen.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * instantiateItem returns the banner's page view for that link index, and clicking it follows
     * the link; the 100 ms on the clock lets posted work run.
     */
    private static void tap(ViewPager banner, int link) {
        ((View) banner.getAdapter().instantiateItem(banner, link)).performClick();
        idle(100);
    }
}
