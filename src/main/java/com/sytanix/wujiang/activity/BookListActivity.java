/*
 * Paged book list with pull-to-refresh and load-more. currentPage and loadingMore are shared
 * between the scroll listener, the refresh listener and the request callbacks. A refresh resets
 * the page to 1, and reaching the last row while idle moves to the next page. getBookList replaces
 * the rows for page 1 and appends them for later pages. The code counts the adapter's items minus
 * one as the number of books, both for the empty view and for spotting the last row. The search
 * button opens SearchActivity with the "bookList" type.
 */
package com.sytanix.wujiang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.BookSearchItemAdapter;
import com.sytanix.wujiang.bean.BookInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图书列表
 */
public class BookListActivity extends BaseActivity {
    RelativeLayout backRat;
    TextView searchRat;
    SwipeRefreshLayout booklistSrlt;
    RecyclerView booklistRv;
    TextView noDataTv;
    BookSearchItemAdapter bookSearchItemAdapter;
    /**
     * currentPage is the last page requested. loadingMore blocks a second load-more while one is
     * still in flight.
     */
    int currentPage = 1;
    boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booklist);
        MyApplication.activityList.add(this);
        initViews();
        initListener();
        loadDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        searchRat = (TextView) findViewById(R.id.searchRat);
        noDataTv = (TextView) findViewById(R.id.booklist_noDataTv);
        booklistSrlt = (SwipeRefreshLayout) findViewById(R.id.booklistSrlt);
        booklistSrlt.setColorSchemeColors(Color.RED);
        booklistRv = (RecyclerView) findViewById(R.id.booklistRv);
        booklistRv.setItemAnimator(new DefaultItemAnimator());
        booklistRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bookSearchItemAdapter = new BookSearchItemAdapter(this);
        booklistRv.setAdapter(bookSearchItemAdapter);
        // Starts with no load-more footer state and the spinner on for the first load. Both
        // callbacks of getBookList turn the spinner off again.
        bookSearchItemAdapter.changeMoreStatus(BookSearchItemAdapter.NO_LOAD_MORE);
        booklistSrlt.setRefreshing(true);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookListActivity.this, SearchActivity.class);
                intent.putExtra("SRARCH_TYPE", "bookList");
                startActivity(intent);
            }
        });
        initPullRefresh();
        initLoadMoreListener();
    }

    public void loadDatas() {
        getBookList(currentPage);
    }

    public void initPullRefresh() {
        booklistSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset to 1 inside the delayed runnable, so the request goes out 500
                // ms after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getBookList(currentPage);
                    }
                }, 500);
            }
        });
    }

    private void initLoadMoreListener() {
        booklistRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when scrolling has stopped, the last visible position is
                // the last adapter position, no refresh is running and no load is in flight. For
                // example, 11 items with last visible position 10 gives 10 + 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == bookSearchItemAdapter.getItemCount()
                        && !booklistSrlt.isRefreshing() && !loadingMore) {
                    bookSearchItemAdapter.changeMoreStatus(BookSearchItemAdapter.PULLUP_LOAD_MORE);
                    loadingMore = true;
                    // The page is advanced before the request. onFailure steps it back on error.
                    currentPage++;
                    getBookList(currentPage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Updated on every scroll and read once scrolling settles.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 图书列表
     * 请求地址:/WebApi/mobile/GetBookInfoList
     */
    public void getBookList(final int page) {
        String url = "https://www.learning-portal.example/WebApi/mobile/GetBookInfoList?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        // Keyword is always sent empty here, with 10 books per page.
        params.put("Keyword", "");
        params.put("pageCount", "10");
        params.put("page", "" + page);
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(head).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // Both load flags are reset before the response is parsed, whatever the
                        // Type turns out to be.
                        loadingMore = false;
                        if (booklistSrlt.isRefreshing()) {
                            booklistSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        LogUtils.e("getBookList", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(BookListActivity.this);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<BookInfo> bookInfos = JsonUitl.stringToList(jsonArray.toString(), BookInfo.class);
                            // Page 1 goes through AddHeaderItem and later pages through
                            // AddFooterItem. An empty later page shows the all-loaded toast, but
                            // currentPage stays advanced. For example, page 3 with 0 books leaves
                            // currentPage at 3, and the next load-more asks for page 4.
                            if (page == 1) {
                                bookSearchItemAdapter.AddHeaderItem(bookInfos);
                            } else {
                                bookSearchItemAdapter.AddFooterItem(bookInfos);
                                if (bookInfos.size() == 0) {
                                    showToast("数据已加载完毕");
                                }
                            }
                            bookSearchItemAdapter.changeMoreStatus(BookSearchItemAdapter.NO_LOAD_MORE);
                            // Minus one gives the count of books used by setEmptyNoData.
                            setEmptyNoData(bookSearchItemAdapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        loadingMore = false;
                        if (booklistSrlt.isRefreshing()) {
                            booklistSrlt.setRefreshing(false);
                        }
                        // A failed later page rolls the counter back, so the next scroll retries
                        // it. For example, page 3 fails, currentPage goes back to 2, and the next
                        // load-more asks for 3 again. Page 1 is never rolled back.
                        if (page > 1) {
                            currentPage = page - 1;
                        }
                        bookSearchItemAdapter.changeMoreStatus(BookSearchItemAdapter.NO_LOAD_MORE);
                        showToast(info.getRetDetail());
                        setEmptyNoData(bookSearchItemAdapter.getItemCount() - 1);
                    }
                });
    }

    /**
     * A size of 0 hides the list and shows the no-data text. Any other value shows the list.
     */
    public void setEmptyNoData(int size) {
        if (size == 0) {
            booklistRv.setVisibility(View.GONE);
            noDataTv.setVisibility(View.VISIBLE);
        } else {
            booklistRv.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
        }
    }
}
