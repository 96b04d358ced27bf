/*
 * Shows the user's courses in a paged RecyclerView, filtered by finish status through a
 * SegmentControlView. currentPage, isFinish and isLoadingMore are shared by the segment switch,
 * pull-to-refresh, scroll-to-bottom loading and the response callbacks. A page-1 response goes to
 * AddHeaderItem and later pages go to AddFooterItem. An empty or failed later page steps
 * currentPage back, so the next scroll requests that page again. setEmptyNoData switches between
 * the list and a placeholder image based on the adapter count minus one. On resume, a recorded
 * clickId makes PlayVideoPresenter fetch that course's detail, and onCourseDetail updates the row
 * at clickposition.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.CourseItemAdapter;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.present.PlayVideoPresenter;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe: 我的课程界面
 */
public class MyCourseActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack {
    SwipeRefreshLayout myCourseSrlt;
    SegmentControlView segmentControlView;
    RelativeLayout searchRat;
    RelativeLayout backRat;
    RecyclerView courseRv;//课程列表
    private LinearLayoutManager mLinearLayoutManager;
    private CourseItemAdapter courseItemAdapter;
    ImageView noDataIv;//暂无数据空view
    /**
     * One-based number of the page most recently requested, sent as page with a fixed size of 10.
     */
    private int currentPage = 1;
    /**
     * Set only by the scroll listener and cleared in both callbacks, so at most one load-more
     * request is in flight.
     */
    private boolean isLoadingMore = false;//上拉加载的请求还未返回
    /**
     * Holds the selected segment index, sent unchanged as the Finish parameter.
     */
    int isFinish = 0;
    private PlayVideoPresenter playVideoPresenter;//课程详情显示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse);
        MyApplication.activityList.add(MyCourseActivity.this);
        initView();
        initListener();
        currentPage = 1;
        loadDatas();
        // Created in onCreate, which runs before onResume first uses it.
        playVideoPresenter = new PlayVideoPresenter(this,this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.e("MyCourseActivity","onStart");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(MyCourseActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A detail fetch is made only when the adapter's clickId differs from the empty string.
        if(!"".equals(courseItemAdapter.clickId)){
            playVideoPresenter.GetCourseDetail(courseItemAdapter.clickId);
        }
    }

    public void initView() {
        noDataIv = (ImageView)findViewById(R.id.noDataIv);
        searchRat = (RelativeLayout)findViewById(R.id.mycourse_searchRat);
        backRat = (RelativeLayout)findViewById(R.id.backRat);
        segmentControlView = (SegmentControlView)findViewById(R.id.segmentControlView);
        myCourseSrlt = (SwipeRefreshLayout)findViewById(R.id.myCourseSrlt);
        myCourseSrlt.setColorSchemeColors(Color.RED);
        // Posted to the view's queue so the spinner is switched on after the view is attached, not
        // during setup.
        myCourseSrlt.post(new Runnable(){
            @Override
            public void run() {
                myCourseSrlt.setRefreshing(true);
            }
        });
        courseRv = (RecyclerView)findViewById(R.id.courseRv);
        //配置LinearLayoutManager,并设置RecyclerView的布局管理器
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //设置RecyclerView的动画
        courseRv.setItemAnimator(new DefaultItemAnimator());
        courseRv.setLayoutManager(mLinearLayoutManager);
        courseItemAdapter = new CourseItemAdapter(this);
        courseRv.setAdapter(courseItemAdapter);
        // The list starts with the load-more footer in the NO_LOAD_MORE state until a scroll load
        // begins.
        courseItemAdapter.changeMoreStatus(CourseItemAdapter.NO_LOAD_MORE);
    }

    public void loadDatas() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs 500 ms after creation with the current filter, page 1 and a page size of
                // 10.
                getMyCourseRequest(isFinish,currentPage,10);
            }
        }, 500L);
    }

    //监听器
    public void initListener(){
        initPullRefresh();
        initLoadMoreListener();
        //学习状态切换
        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newSelectedIndex) {
                // Segment index 0 sends Finish=0 and index 1 sends Finish=1.
                isFinish = newSelectedIndex;
                // Resetting to page 1 makes the response take the AddHeaderItem path instead of
                // appending.
                currentPage = 1;
                myCourseSrlt.setRefreshing(true);
                getMyCourseRequest(isFinish,currentPage,10);
            }
        });
        //跳转返回
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索界面跳转
        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyCourseActivity.this, SearchActivity.class);
                intent.putExtra("SRARCH_TYPE", "myCourse");
                startActivity(intent);
            }
        });
    }

    /**
     * 设置下拉刷新
     */
    public void initPullRefresh(){
        myCourseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The reset happens inside the delayed task, so a scroll load that
                        // finishes in the 500 ms gap still sees the old page number.
                        currentPage = 1;
                        getMyCourseRequest(isFinish,currentPage,10);
                    }
                }, 500L);
            }

        });
    }

    /**
     * 上拉加载监听器，到了最底部的监听
     */
    private void initLoadMoreListener() {
        courseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll movement, then read when scrolling stops.
            private int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops on the adapter's last position; for example, a
                // lastVisibleItem of 10 with getItemCount 11 triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == courseItemAdapter.getItemCount()) {
                    // Skips the load while a refresh spinner runs or an earlier load-more is
                    // pending, so page requests do not overlap.
                    if(!myCourseSrlt.isRefreshing() && !isLoadingMore) {
                        isLoadingMore = true;
                        courseItemAdapter.changeMoreStatus(CourseItemAdapter.PULLUP_LOAD_MORE);
                        // Incremented before the request; the callbacks step it back if the page
                        // is empty or fails.
                        currentPage ++;
                        getMyCourseRequest(isFinish,currentPage,10);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

    }

    /**
     * 获取我的课程
     */
    public void getMyCourseRequest(int isFinish,int page,int pageCount) {
        String urls = "https://www.study-portal.example/WebApi/mobile/GetUserCourseInfoList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("Finish", isFinish+"");
        params.put("page", page+"");
        params.put("pageCount", pageCount+"");
        HttpInfo info = HttpInfo.Builder().setUrl(urls).addHeads(map).addParams(params).build();
        OkHttpUtil.Builder().setCacheType(2).build(this)
                .doPostAsync(info, new com.minovio.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // Cleared first, so the flag resets even if the JSON parsing below throws.
                        isLoadingMore = false;
                        if (myCourseSrlt.isRefreshing()) {
                            myCourseSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // optString turns a numeric Type into text, so both 401 and "401" match
                        // here.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(MyCourseActivity.this);
                        } else {
                            // getJSONObject and getJSONArray throw if Data or List is missing, and
                            // that exception leaves onSuccess.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jsonObject1.getJSONArray("List");
                            List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(),CourseInfo.class);
                            if(currentPage ==1){
                                myCourseSrlt.setRefreshing(false);
                                courseItemAdapter.AddHeaderItem(courseInfos);
                            }else{
                                courseItemAdapter.AddFooterItem(courseInfos);
                                // For example, if page 3 comes back empty, currentPage returns to
                                // 2 and the next scroll asks for page 3 again.
                                if (courseInfos.size() == 0) {
                                    currentPage--;//没有这一页，下次还请求它
                                    courseItemAdapter.changeMoreStatus(CourseItemAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            courseItemAdapter.changeMoreStatus(CourseItemAdapter.NO_LOAD_MORE);
                            // One is subtracted from the adapter count, so a count of 1 is treated
                            // as no courses.
                            setEmptyNoData(courseRv,noDataIv,(courseItemAdapter.getItemCount()-1));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        isLoadingMore = false;
                        // Page 1 is never stepped back, so a failed refresh retries page 1.
                        if (currentPage > 1) {
                            currentPage--;//这一页没有加载到，下次重新请求
                        }
                        if (myCourseSrlt.isRefreshing()) {
                            myCourseSrlt.setRefreshing(false);
                        }
                        myCourseSrlt.setRefreshing(false);
                        // The failure detail from HttpInfo is shown directly as the toast text.
                        showToast(info.getRetDetail());
                        setEmptyNoData(courseRv,noDataIv,(courseItemAdapter.getItemCount()-1));
                    }
                });

    }

    //设置空数据时的界面显示
    public void setEmptyNoData(RecyclerView recyclerView, ImageView view, int count) {
        // Only exactly zero shows the placeholder; any other value, including a negative one,
        // shows the list.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCourseDetail(CourseInfo detailVideoInfo) {
        if (detailVideoInfo!=null){
            // Passes the fetched course as the change payload for the row the adapter recorded as
            // clicked.
            courseItemAdapter.notifyItemChanged(courseItemAdapter.clickposition,detailVideoInfo);
        }
    }
}
