/*
 * Shows the user's play history as a paged list with pull-to-refresh and load-more on reaching the
 * end. onCreate registers the activity in the shared MyApplication.activityList, builds the views,
 * requests page 1 and only then attaches the listeners. Both gestures lead to getHistoryList,
 * which posts page currentPage, 10 rows at a time, with the user's sign as the ASPXAUTH header.
 * Its callback replaces the list for page 1 or appends later pages, and steps currentPage back
 * when a page fails or comes back empty.
 */
package com.sytanix.wujiang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.NewHistoryEntityAdapter;
import com.sytanix.wujiang.bean.HistoryCourseInfo;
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
 * 播放历史记录界面
 */
public class PlayHistoryActivity extends BaseActivity {

    RecyclerView historyRv;
    NewHistoryEntityAdapter historyEntityAdapter;
    LinearLayoutManager mLinearLayoutManager;
    SwipeRefreshLayout historySrlt;
    ImageView noDataIv;
    /**
     * One-based page index of the next request; the scroll listener raises it before a load-more
     * call, and the callbacks lower it again when that page fails or is empty.
     */
    int currentPage = 1;
    /**
     * Set before a load-more request and cleared at the start of both callbacks, so a second
     * load-more cannot start while one is pending.
     */
    boolean isLoadingMore = false;//上拉加载的请求还未返回
    RelativeLayout backRat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Paired with the removal in onDestroy so the shared list does not keep this activity
        // after it is destroyed.
        MyApplication.activityList.add(this);
        initView();
        // The spinner was turned on in initView, and the load-more check refuses to run while it
        // spins, so no page-2 request can race this first load.
        loadDatas();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initView() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);

        historySrlt = (SwipeRefreshLayout) findViewById(R.id.historySrlt);
        historyRv = (RecyclerView) findViewById(R.id.historyRv);
        historySrlt.setColorSchemeColors(Color.RED);

        //直接创建一个RecyclerView的布局管理器
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //设置动画加载
        historyRv.setItemAnimator(new DefaultItemAnimator());
        //设置布局管理器
        historyRv.setLayoutManager(mLinearLayoutManager);
        //将适配器与RecyclerView结合
        historyEntityAdapter = new NewHistoryEntityAdapter(getApplicationContext());
        historyRv.setAdapter(historyEntityAdapter);
        // 第一次进来刷新
        historySrlt.setRefreshing(true);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPullRefresh();
        initLoadMoreListener();
    }

    public void loadDatas() {
        getHistoryList();
    }

    private void initLoadMoreListener() {
        historyRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Kept current by onScrolled so the idle check can tell whether the end of the list is
            // visible.
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops on the last adapter position, e.g. with 11
                // items, lastVisibleItem 10 gives 10 + 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == historyEntityAdapter.getItemCount()) {
                    if (!historySrlt.isRefreshing() && !isLoadingMore) {
                        isLoadingMore = true;
                        historyEntityAdapter.changeMoreStatus(NewHistoryEntityAdapter.PULLUP_LOAD_MORE);
                        // Raised before the call because getHistoryList reads currentPage to build
                        // its Page parameter.
                        currentPage++;
                        getHistoryList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });

    }
    /**
     * 播放历史列表
     */
    public void getHistoryList() {
        String url = "https://www.training-portal.example/WebApi/mobile/GetHistoryCourse?";
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<String, String>();
        params.put("Type", "All");
        params.put("Page", currentPage + "");
        params.put("Rows", "10");
        // Asynchronous POST whose callbacks update the paging state and the views below.
        OkHttpUtil.Builder().setCacheType(3).
                build(this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addHeads(headMap).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // Cleared before any parsing, so a JSON exception further down cannot leave
                // load-more blocked for good.
                isLoadingMore = false;
                if (historySrlt.isRefreshing()) {
                    historySrlt.setRefreshing(false);
                }
                LogUtils.e("getHistoryList", info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String type = jsonObject.optString("Type");
                // A "401" Type opens the login-out dialog and leaves the list and the page index
                // unchanged.
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(PlayHistoryActivity.this);
                } else {
                    JSONObject data = jsonObject.getJSONObject("Data");
                    JSONArray jsonArray = data.getJSONArray("List");
                    List<HistoryCourseInfo> courseInfoList = JsonUitl.stringToList(jsonArray.toString(), HistoryCourseInfo.class);
                    // Page 1, from the first load or a pull-to-refresh, goes through
                    // AddHeaderItem, and any later page is appended through AddFooterItem.
                    if (currentPage == 1) {
                        historySrlt.setRefreshing(false);
                        historyEntityAdapter.AddHeaderItem(courseInfoList);
                    } else {
                        historyEntityAdapter.AddFooterItem(courseInfoList);
                        if (courseInfoList.size() == 0) {
                            // E.g. page 3 returns no rows: currentPage goes back to 2, so the next
                            // scroll to the end asks for page 3 again.
                            currentPage--;//没有这一页，下次还请求它
                            historyEntityAdapter.changeMoreStatus(NewHistoryEntityAdapter.NO_LOAD_MORE);
                            showToast("数据已加载完毕");
                        }
                    }
                    // Runs on every successful response, so the PULLUP_LOAD_MORE status set by the
                    // scroll listener is always replaced once the request returns.
                    historyEntityAdapter.changeMoreStatus(NewHistoryEntityAdapter.NO_LOAD_MORE);
                    setEmptyNoData(historyRv, noDataIv, historyEntityAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                isLoadingMore = false;
                // Only pages above 1 are stepped back, so currentPage never drops below 1 and a
                // failed refresh simply retries page 1.
                if (currentPage > 1) {
                    currentPage--;//这一页没有加载到，下次重新请求
                }
                if (historySrlt.isRefreshing()) {
                    historySrlt.setRefreshing(false);
                }
                setEmptyNoData(historyRv, noDataIv, historyEntityAdapter.getItemCount() - 1);
                LogUtils.e("getHistoryList", info.getRetDetail());
            }
        });
    }
    /**
     * 下拉刷新
     */
    public void initPullRefresh() {
        historySrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 sends the response down the AddHeaderItem branch, so
                        // the list is reloaded from the first page.
                        currentPage = 1;
                        getHistoryList();
                    }
                }, 500);
            }
        });
    }
    /**
     * Hides the list and shows the placeholder image when recycleSize is 0. Both callers pass the
     * adapter's item count minus one, so an adapter holding exactly one item is shown as empty.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int recycleSize) {
        if (recycleSize == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }

    }
}
