/*
 * Exercises the home screen's content sections under Robolectric against the base class's local
 * server. It covers paged and refreshed article lists with a channel tree, the article page's
 * collection toggle and sharing, productions by newest, hottest and type with likes and comments,
 * notices, the discussion board and the book reader. Tests edit the server's JSON tables directly
 * to set up cases and read them back to check what the app wrote; find and count scan a table for
 * rows that match a predicate. Lists fill asynchronously, so each step waits on row counts or
 * toasts rather than asserting at once.
 */
package com.sytanix.wujiang;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sytanix.wujiang.activity.BookListActivity;
import com.sytanix.wujiang.activity.CommentActivity;
import com.sytanix.wujiang.activity.InfoDetailActivity;
import com.sytanix.wujiang.activity.InformationActivity;
import com.sytanix.wujiang.activity.NoticeListActivity;
import com.sytanix.wujiang.activity.ProductionDetailActivity;
import com.sytanix.wujiang.activity.ProductionsActivity;
import com.sytanix.wujiang.activity.SubmitCommectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import book.ui.ReadActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.sytanix.wujiang.Screens.idle;
import static com.sytanix.wujiang.Screens.loadMore;
import static com.sytanix.wujiang.Screens.loadedUrl;
import static com.sytanix.wujiang.Screens.row;
import static com.sytanix.wujiang.Screens.rows;
import static com.sytanix.wujiang.Screens.text;
import static com.sytanix.wujiang.Screens.texts;
import static com.sytanix.wujiang.Screens.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles, the article page, productions, notices, the discussion board and books, from the home view. */
public class ArticleJobsTest extends ServerTestBase {

    @Test
    public void articlesOfAChannelFromTheTreePagedAndRefreshedOpenTheArticle() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_info);
        InformationActivity info = next(main, InformationActivity.class);
        RecyclerView list = info.findViewById(R.id.infoRv);
        // The first page holds 10 rows and page 2 adds 2 more, so the list reaches 12.
        idle(600);
        waitFor(() -> rows(list).size() == 10);
        assertEquals(asList("支部书记培训班顺利结业", "2017.07.12"), texts(row(list, 0)));
        System.setProperty("wujiang.server", "http://127.0.0.1:9"); // no server: page 2 fails, and is asked for again
        loadMore(list);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络连接失败"));
        // Once the list points at the live server again, the failed page 2 is asked for again and
        // adds its 2 rows.
        System.setProperty("wujiang.server", server.url());
        loadMore(list);
        waitFor(() -> rows(list).size() == 12);
        loadMore(list);
        // A third loadMore finds nothing more and reports it with a toast.
        waitForToast("数据已加载完毕");
        for (int i = 0; i < 9; i++) { // page 3, found empty, is asked for again once there is one
            server.table("Articles").add(server.table("Articles").get(1).deepCopy());
        }
        loadMore(list);
        // Nine copies take the table from 12 to 21 articles, so page 3 now holds one row and the
        // list grows to 13.
        waitFor(() -> rows(list).size() == 13);
        Screens.pullToRefresh(info.findViewById(R.id.infoSrlt));
        // Pull to refresh reloads only the first page, which brings the list back to 10 rows.
        waitFor(() -> rows(list).size() == 10);

        click(info, R.id.info_mulu);
        RecyclerView tree = info.findViewById(R.id.info_leftrcyView);
        idle(100);
        // Before any channel is opened only the top channels show; opening one inserts its
        // children below it, which is why rows 3 and 4 are then its subchannels.
        assertEquals(asList("党建动态", "政策法规", "学习园地"), texts(tree));
        row(tree, 2).performClick(); // 学习园地 opens; its articles and those of the channels below
        waitFor(() -> rows(list).size() == 5);
        row(tree, 3).performClick(); // 理论学习
        waitFor(() -> rows(list).size() == 4);
        row(tree, 4).performClick(); // 专题学习, a leaf: the menu closes
        waitFor(() -> rows(list).size() == 2);
        assertFalse(((SlidingMenu) info.findViewById(R.id.info_slidingmenulayout)).isMenuShowing());
        assertEquals("专题学习", text(info, R.id.info_title));
        assertEquals(asList("学习新思想专题辅导（二）", "2017.05.29", "学习新思想专题辅导（一）", "2017.05.22"), texts(list));

        row(list, 0).performClick();
        InfoDetailActivity page = next(info, InfoDetailActivity.class);
        assertEquals("文章详情", text(page, R.id.webTitleTv));
        // The page loads the detail URL for article 8, the first row of 专题学习.
        assertEquals(server.url() + "/WebApi/mobile/GetArticleDetail?id=8", loadedUrl(page, R.id.webView));
    }

    @Test
    public void articlePageAsksToLogInThenTogglesTheCollectionAndShares() {
        // The image address set on article 1 is what the share parameters have to carry later.
        find("Articles", a -> a.get("ArticleId").getAsInt() == 1).addProperty("ArticleImg", server.url() + "/upload/a1.jpg");
        InformationActivity info = start(InformationActivity.class, new Intent());
        RecyclerView list = info.findViewById(R.id.infoRv);
        idle(600);
        waitFor(() -> rows(list).size() == 10);
        loadMore(list);
        waitFor(() -> rows(list).size() == 12);
        row(list, 11).performClick(); // the oldest, which "test" has collected
        InfoDetailActivity page = next(info, InfoDetailActivity.class);
        // While logged out, the star shows as not collected even for an article that "test" has
        // collected.
        assertEquals(R.mipmap.likestar_normal, star(page));

        click(page, R.id.info_like);
        // The first tap asks for a login; after it the page learns that "test" already collected
        // the article and shows the pressed star without a second tap.
        Screens.logInFrom(page);
        waitFor(() -> star(page) == R.mipmap.likestar_pressed);
        click(page, R.id.info_like);
        waitForToast("取消收藏成功");
        assertEquals(R.mipmap.likestar_normal, star(page));
        // Article collections are the rows with ObjType 0, so this count checks that the
        // un-collect deleted the row for user 1 and article 1.
        assertEquals(0, count("Collections", c -> c.get("UserId").getAsInt() == 1 && c.get("ObjId").getAsInt() == 1
                && c.get("ObjType").getAsInt() == 0));
        click(page, R.id.info_like);
        waitForToast("收藏成功");
        assertEquals(R.mipmap.likestar_pressed, star(page));
        assertEquals(1, count("Collections", c -> c.get("UserId").getAsInt() == 1 && c.get("ObjId").getAsInt() == 1
                && c.get("ObjType").getAsInt() == 0 && c.get("CollectionName").getAsString().equals("关于开展年度学习活动的通知")));

        click(page, R.id.info_share);
        AlertDialog shareDialog = ShadowAlertDialog.getLatestAlertDialog();
        shareDialog.getWindow().findViewById(R.id.weichat_tbn).performClick();
        Platform.ShareParams shared = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        assertEquals("关于开展年度学习活动的通知", shared.getTitle());
        assertEquals("各单位要组织干部按时完成年度学习任务。", shared.getText());
        assertEquals(server.url() + "/upload/a1.jpg", shared.getImageUrl());
        // The shared link is built on a fixed host rather than on server.url(), unlike the image
        // address.
        assertEquals("http://www.portal.example/WebApi/mobile/GetArticleDetail?id=1", shared.getUrl());
        // The share reports success synchronously here, so the toast and the closed dialog are
        // checked right away.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shareDialog.isShowing());
    }

    @Test
    public void productionsByTypeNewestOrHottestWithLikesAndComments() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_productions);
        ProductionsActivity productions = next(main, ProductionsActivity.class);
        RecyclerView grid = productions.findViewById(R.id.production_RV);
        idle(600);
        waitFor(() -> rows(grid).size() == 10);
        // A production row shows its title, like count and comment count, here 19 likes and 0
        // comments.
        assertEquals(asList("七律·建党节", "19", "0"), texts(row(grid, 0)));
        loadMore(grid);
        waitFor(() -> rows(grid).size() == 12);
        click(productions, R.id.hotest_column_tx);
        // Switching to hottest reloads from the first page, so the test waits for both 10 rows and
        // the new first item.
        waitFor(() -> rows(grid).size() == 10 && texts(row(grid, 0)).equals(asList("老党员的笑容", "31", "1")));
        loadMore(grid); // the hottest from their second page
        waitFor(() -> rows(grid).size() == 12);

        click(productions, R.id.productions_mulu_Iv);
        RecyclerView tree = productions.findViewById(R.id.info_leftrcyView);
        idle(100);
        assertEquals(asList("摄影作品", "书画作品", "征文作品"), texts(tree));
        row(tree, 2).performClick(); // 征文作品 and the types below it, still hottest first
        waitFor(() -> rows(grid).size() == 5);
        assertEquals("征文作品", text(productions, R.id.productions_title));
        assertEquals(asList("致初心", "22", "1"), texts(row(grid, 0)));

        row(grid, 0).performClick();
        ProductionDetailActivity detail = next(productions, ProductionDetailActivity.class);
        // Production 9 is 致初心, the first hottest row under 征文作品.
        assertEquals(server.url() + "/WebApi/mobile/GetProductionForWeb/9", loadedUrl(detail, R.id.webView));
        RecyclerView comments = detail.findViewById(R.id.product_rcylv);
        // Row 0 is a header holding the like and comment counts and buttons, while the newest
        // comment sits at row 1.
        View head = row(comments, 0);
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals(asList("测试用户", "2017-05-19 13:00:00", "短小有力。"), texts(row(comments, 1)));
        assertEquals(asList("22", "1"), texts(head));

        head.findViewById(R.id.like_btn).performClick();
        waitForToast("点赞成功");
        assertEquals(asList("23", "1"), texts(head));
        // A like also raises AssistCount in the server's Productions table from 22 to 23, and
        // taking it back deletes the user's ProductionAssists row.
        assertEquals(23, find("Productions", p -> p.get("ProductionId").getAsInt() == 9).get("AssistCount").getAsInt());
        head.findViewById(R.id.like_btn).performClick();
        waitForToast("取消点赞成功");
        assertEquals(asList("22", "1"), texts(head));
        assertEquals(0, count("ProductionAssists", a -> a.get("UserId").getAsInt() == 1 && a.get("ObjId").getAsInt() == 9));

        head.findViewById(R.id.comment_btn).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_comment_edit).getVisibility());
        // Input made only of spaces counts as empty and still gives the prompt.
        type(detail, R.id.comment_et, "  ");
        click(detail, R.id.comment_commit);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.comment_et, "读来很受鼓舞。");
        click(detail, R.id.comment_commit);
        waitForToast("评论提交成功");
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals("读来很受鼓舞。", texts(row(comments, 1)).get(2));
        assertEquals(asList("22", "2"), texts(head));
        // A sent comment closes the input bar, raises the header's comment count from 1 to 2 and
        // is shown first.
        assertEquals(View.GONE, detail.findViewById(R.id.product_comment_edit).getVisibility());
        assertEquals(1, count("ProductionComments", c -> c.get("ObjId").getAsInt() == 9 && c.get("UserId").getAsInt() == 1
                && c.get("CommentComtent").getAsString().equals("读来很受鼓舞。")));
    }

    @Test
    public void productionsShowTheirFirstPageAgainWhenTheUserComesBack() {
        // A controller is kept so the test can pause and resume the screen.
        ActivityController<ProductionsActivity> controller = Robolectric.buildActivity(ProductionsActivity.class, new Intent()).setup();
        RecyclerView grid = controller.get().findViewById(R.id.production_RV);
        idle(600);
        waitFor(() -> rows(grid).size() == 10);
        loadMore(grid);
        waitFor(() -> rows(grid).size() == 12);
        controller.pause().resume(); // back from the search screen
        idle(600);
        // The test waits for the list to move away from 12 rows, then checks that it went back to
        // exactly the 10 of the first page; a later loadMore still fetches page 2.
        waitFor(() -> rows(grid).size() != 12);
        assertEquals(10, rows(grid).size());
        loadMore(grid);
        waitFor(() -> rows(grid).size() == 12);
    }

    @Test
    public void productionLikeAsksToLogInAndThenKnowsTheUsersLike() {
        ProductionsActivity productions = start(ProductionsActivity.class, new Intent());
        RecyclerView grid = productions.findViewById(R.id.production_RV);
        idle(600);
        waitFor(() -> rows(grid).size() == 10);
        row(grid, 8).performClick(); // 老党员的笑容, which "test" has liked
        ProductionDetailActivity detail = next(productions, ProductionDetailActivity.class);
        Button like = row(detail.findViewById(R.id.product_rcylv), 0).findViewById(R.id.like_btn);
        assertEquals(R.mipmap.like_normal, shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId());

        like.performClick();
        Screens.logInFrom(detail);
        waitFor(() -> shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.like_pressed);
    }

    @Test
    public void noticesPagedOpenTheirPage() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_notice);
        NoticeListActivity notices;
        synchronized (server) { // as on a device, the list is shown (its spinner posted on) before the server answers
            notices = next(main, NoticeListActivity.class);
            idle(20);
        }
        RecyclerView list = notices.findViewById(R.id.notice_infoRv);
        waitFor(() -> rows(list).size() == 10);
        // A notice row shows the title, the summary and the date.
        assertEquals(asList("支部书记培训班开班", "七月八日开班。", "2017.07.06"), texts(row(list, 0)));
        loadMore(list);
        waitFor(() -> rows(list).size() == 12);
        loadMore(list);
        waitForToast("数据已加载完毕");

        row(list, 11).performClick();
        InfoDetailActivity page = next(notices, InfoDetailActivity.class);
        assertEquals("通知详情", text(page, R.id.webTitleTv));
        assertEquals(server.url() + "/WebApi/mobile/GetNoticeInfoContent?id=1", loadedUrl(page, R.id.webView));
        // Notice pages hide the collect and share buttons that article pages show.
        assertEquals(View.GONE, page.findViewById(R.id.info_like).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.info_share).getVisibility());
    }

    @Test
    public void boardShowsPostsWithRepliesTakesAReplyAndANewPost() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_comment);
        // The board is built from the intent MainActivity started, through a controller, so it can
        // be paused and resumed after a new post.
        ActivityController<CommentActivity> controller =
                Robolectric.buildActivity(CommentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        CommentActivity board = controller.get();
        RecyclerView list = board.findViewById(R.id.commentRv);
        waitFor(() -> rows(list).size() == 3);
        // A post row reads as author, time and body, then each reply as name：text, then the reply
        // button.
        assertEquals(asList("张敏", "2017-05-06 09:00:00", "大家的年度学习进度如何？欢迎交流学习方法。",
                "测试用户：必修课已完成一半，每天午休看一节。", "李四：我才刚开始，要抓紧了。", "回复"), texts(row(list, 0)));
        loadMore(list);
        waitForToast("数据已加载完毕");

        row(list, 0).findViewById(R.id.comment_board_reply).performClick();
        // Sending from the reply popup with nothing typed gives the empty-content toast, after
        // which the popup is opened again.
        Screens.newestWindow().findViewById(R.id.comt_pop_send).performClick();
        waitForToast("内容不能为空");
        row(list, 0).findViewById(R.id.comment_board_reply).performClick();
        View popup = Screens.newestWindow();
        ((EditText) popup.findViewById(R.id.comt_pop_edit)).setText("我也完成一半了。");
        popup.findViewById(R.id.comt_pop_send).performClick();
        waitFor(() -> texts(row(list, 0)).contains("测试用户：我也完成一半了。"));
        // ParentId 1 ties the reply to the first post, while a new post is stored with ParentId 0.
        assertEquals(1, count("Discussions", d -> d.get("ParentId").getAsInt() == 1 && d.get("UserId").getAsInt() == 1
                && d.get("Content").getAsString().equals("我也完成一半了。")));

        click(board, R.id.commentRat);
        SubmitCommectActivity submit = next(board, SubmitCommectActivity.class);
        click(submit, R.id.submitBtn);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(submit, R.id.commectEt, "平台上的课程很实用。");
        click(submit, R.id.submitBtn);
        waitForToast("发表成功");
        assertTrue(submit.isFinishing());
        // Coming back to the board reloads it, and the new post shows at row 1 under the pinned
        // one.
        controller.pause().resume();
        waitFor(() -> texts(row(list, 1)).contains("平台上的课程很实用。")); // under the pinned post
        assertEquals("测试用户", texts(row(list, 1)).get(0));
        assertEquals(1, count("Discussions", d -> d.get("ParentId").getAsInt() == 0
                && d.get("Content").getAsString().equals("平台上的课程很实用。")));
    }

    @Test
    public void booksPagedOpenTheReader() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.home_books);
        BookListActivity books = next(main, BookListActivity.class);
        RecyclerView list = books.findViewById(R.id.booklistRv);
        waitFor(() -> rows(list).size() == 10);
        assertEquals(asList("领导干部读本", "作者: 编写组"), texts(row(list, 0)));
        loadMore(list);
        waitFor(() -> rows(list).size() == 12);

        // Row 11, the last of the 12 books, opens in the reader.
        row(list, 11).performClick();
        ReadActivity read = next(books, ReadActivity.class);
        assertEquals("江南诗词选读", text(read, R.id.read_title));
        assertEquals("作者: 冯雅", text(read, R.id.read_author));
        // The chapter text arrives after the title and author, so it is polled.
        waitFor(() -> text(read, R.id.read_content).equals("第一首\n江南好，风景旧曾谙。\n日出江花红胜火，春来江水绿如蓝。"));
    }

    /**
     * Returns the resource id the like icon's drawable was made from, so tests can tell the normal
     * star from the pressed one.
     */
    private static int star(InfoDetailActivity page) {
        return shadowOf(((ImageView) page.findViewById(R.id.info_like)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the first matching row object from the table, or null when none match; callers edit
     * the returned row to change the server's data.
     */
    private static JsonObject find(String table, Predicate<JsonObject> which) {
        for (JsonElement e : server.table(table)) {
            if (which.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Counts the rows that match; the tests expect 0 or 1 to show that a delete or a write
     * happened exactly once.
     */
    private static int count(String table, Predicate<JsonObject> which) {
        int n = 0;
        for (JsonElement e : server.table(table)) {
            if (which.test(e.getAsJsonObject())) {
                n++;
            }
        }
        return n;
    }
}
