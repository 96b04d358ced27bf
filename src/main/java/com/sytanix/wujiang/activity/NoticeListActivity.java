/*
 * Shows a paged list of notices in a RecyclerView inside a pull-to-refresh layout. onCreate sets
 * up the views and listeners, then requests page 1. A pull-down resets the page to 1 after a 500
 * ms delay. Scrolling to the last item while no refresh is showing increments currentPage and
 * requests the next page. Each reply passes through one callback, which stops the spinner, hands
 * page 1 to the adapter's header add and later pages to its footer add, and then switches between
 * the list and a no-data image based on the item count.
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
import com.sytanix.wujiang.adapter.NoticeItemAdapter;
import com.sytanix.wujiang.bean.Notice;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知
 */
public class NoticeListActivity extends BaseActivity {

    SwipeRefreshLayout noticeSrlt;
    RecyclerView noticeRv;
    NoticeItemAdapter noticeItemAdapter;
    ImageView noDataIv;
    RelativeLayout backRat;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Page number shared by the initial load and both listeners: pull-to-refresh sets it back to 1
     * and each load-more increments it before requesting.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        MyApplication.activityList.add(this);//加入队列 统一销毁
        initViews();
        initListener();
        loadDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);//退出队列 统一销毁
    }

    public void initViews() {
        noDataIv = (ImageView) findViewById(R.id.notice_noDataIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        noticeSrlt = (SwipeRefreshLayout) findViewById(R.id.notice_infoSrlt);
        noticeSrlt.setColorSchemeColors(Color.RED);
        noticeRv = (RecyclerView) findViewById(R.id.notice_infoRv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        noticeRv.setItemAnimator(new DefaultItemAnimator());
        noticeRv.setLayoutManager(mLinearLayoutManager);
        noticeItemAdapter = new NoticeItemAdapter(getApplicationContext());
        noticeRv.setAdapter(noticeItemAdapter);
        // Starts in NO_LOAD_MORE status; the load-more listener switches it to PULLUP_LOAD_MORE
        // before each next-page request, and every parsed reply sets it back.
        noticeItemAdapter.changeMoreStatus(NoticeItemAdapter.NO_LOAD_MORE);
        //延时加载 防止不显示
        noticeSrlt.post(new Runnable() {
            @Override
            public void run() {
                // This spinner covers the first request started by loadDatas in onCreate; the
                // reply callback turns it off.
                noticeSrlt.setRefreshing(true);
            }
        });

    }

    public void initListener() {
        //下拉刷新
        initPullRefresh();
        //加载更多数据
        initLoadMoreListener();
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * 下拉刷新
     */
    public void initPullRefresh() {
        noticeSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { //发送请求更新数据

                // The Handler is created inside onRefresh on the UI thread, so the page reset and
                // request also run there, 500 ms after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getNoticeList(currentPage);
                    }
                }, 500);
            }
        });
    }

    /**
     * 上拉加载
     */
    private void initLoadMoreListener() {
        noticeRv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Refreshed in onScrolled with the last visible adapter position and read once
            // scrolling stops.
            private int lastVisibleItem;


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling comes to rest with the final adapter position visible;
                // e.g. with 11 items, a lastVisibleItem of 10 plus one equals the count of 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == noticeItemAdapter.getItemCount()) {
                    //未在刷新时才去请求
                    if (!noticeSrlt.isRefreshing()) {
                        noticeItemAdapter.changeMoreStatus(NoticeItemAdapter.PULLUP_LOAD_MORE);
                        // The page advances before the request; onFailure leaves it as is, so the
                        // next scroll to the end asks for the page after it.
                        currentPage++;
                        getNoticeList(currentPage);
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


    public void loadDatas() {
        getNoticeList(currentPage);
    }


    /**
     * Posts the page number and a fixed row count of 10, with the user's sign in the ASPXAUTH
     * header. The parameter shadows the field, so the callback branches on the page that was
     * requested, even if the field changes before the reply arrives.
     */
    public void getNoticeList(final int currentPage) {
        String url = "https://www.study-portal.example/WebApi/mobile/GetNoticeInfoList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("page", "" + currentPage);
        stringMap.put("Rows", "10");
        OkHttpUtil.Builder().setCacheType(2).build(this).
                doPostAsync(HttpInfo.Builder().setUrl(url)
                        .addHeads(map)
                        .addParams(stringMap)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        if (noticeSrlt.isRefreshing()) {
                            noticeSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of 401 shows the logout dialog and leaves the list and the empty
                        // view unchanged; any other Type is parsed from Data.List.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(NoticeListActivity.this);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<Notice> noticeList = JsonUitl.stringToList(jsonArray.toString(), Notice.class);

                            // Page 1 goes through AddHeaderItem and later pages through
                            // AddFooterItem; an empty later page also shows the all-loaded toast.
                            if (currentPage == 1) {
                                noticeSrlt.setRefreshing(false);
                                noticeItemAdapter.AddHeaderItem(noticeList);
                            } else {
                                noticeItemAdapter.AddFooterItem(noticeList);
                                if (noticeList.size() == 0) {
                                    noticeItemAdapter.changeMoreStatus(NoticeItemAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            noticeItemAdapter.changeMoreStatus(NoticeItemAdapter.NO_LOAD_MORE);
                            // One is subtracted from the adapter count before the empty check;
                            // e.g. a count of 1 gives 0 and shows the no-data image.
                            setEmptyNoData(noticeRv, noDataIv, noticeItemAdapter.getItemCount() - 1);
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (noticeSrlt.isRefreshing()) {
                            noticeSrlt.setRefreshing(false);
                        }
                        showToast(info.getRetDetail());
                        // A failed request still updates the empty view, so a failed first load
                        // with an adapter count of 1 shows the no-data image.
                        setEmptyNoData(noticeRv, noDataIv, noticeItemAdapter.getItemCount() - 1);

                    }
                });

    }

    /**
     * Shows the list when itemCount is nonzero and the no-data image when it is zero; a negative
     * count is also nonzero and shows the list.
     */
    public void setEmptyNoData(RecyclerView view, ImageView noDataIv, int itemCount) {
        if (itemCount == 0) {
            view.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }

}
