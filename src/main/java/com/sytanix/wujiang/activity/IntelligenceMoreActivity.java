/*
 * Shows a paged vertical list of courses taken from one of two server lists, chosen by a segment
 * control: index 0 uses getCourseRequest and any other index uses getNewCourseRequest, with the
 * choice kept in listType. Four triggers start a load, each asking for 10 rows for the current
 * listType: onStart and pull-to-refresh (both after 500 ms), a segment change, and scrolling to
 * the end. The first three reset currentPage to 1 and the scroll advances it. The asynchronous
 * callbacks parse the JSON reply and give page 1 to AddHeaderItem and later pages to
 * AddFooterItem. They then stop the refresh spinner and switch between the list and the no-data
 * image. A reply whose Type is "401" opens the logout dialog instead.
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

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.CourseFragmentAdapter;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.present.PlayVideoPresenter;
import com.sytanix.wujiang.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CourseDetailCallBack; its one callback, onCourseDetail, does nothing here.
 */
public class IntelligenceMoreActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack {

    private PlayVideoPresenter playVideoPresenter;
    RelativeLayout backRat;
    SegmentControlView segmentControlView;

    SwipeRefreshLayout courseSrlt;
    RecyclerView courseRv;
    /**
     * One-based page number sent as "page". The callbacks read it when the reply arrives, not when
     * the request is sent, to choose between AddHeaderItem (page 1) and AddFooterItem.
     */
    private int currentPage = 1;
    CourseFragmentAdapter mCourseFragmentAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    ImageView noDataIv;

    /**
     * Read afresh by refresh, scroll-to-end and loadDatas each time they fire, so they always
     * reload the list the segment control last chose.
     */
    int listType = 0; // 0: recommended courses, 1: newest courses


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in the shared activity list; onDestroy removes it again.
        MyApplication.activityList.add(this);
        setContentView(R.layout.activity_intelligencemore);
        // initViews must run before initListener, because the listeners are attached to views that
        // initViews looks up.
        initViews();
        initListener();
        playVideoPresenter = new PlayVideoPresenter(this, this);
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        segmentControlView = (SegmentControlView) findViewById(R.id.segmentControlView);

        courseSrlt = (SwipeRefreshLayout) findViewById(R.id.courseSrlt);
        courseSrlt.setColorSchemeColors(Color.RED);
        courseRv = (RecyclerView) findViewById(R.id.courseRv);
        // Vertical and not reversed. onScrolled casts the RecyclerView's layout manager back to
        // LinearLayoutManager, so swapping in another manager type would break that cast.
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        courseRv.setItemAnimator(new DefaultItemAnimator());
        courseRv.setLayoutManager(mLinearLayoutManager);
        mCourseFragmentAdapter = new CourseFragmentAdapter(this);
        courseRv.setAdapter(mCourseFragmentAdapter);
        // The footer status starts as NO_LOAD_MORE. Only the scroll-to-end branch sets
        // PULLUP_LOAD_MORE, and every successful reply sets it back.
        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);

    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        segmentControlView = (SegmentControlView) findViewById(R.id.segmentControlView);
        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newSelectedIndex) {
                // Resetting to page 1 makes the reply go to AddHeaderItem rather than being
                // appended to the other list's items.
                currentPage = 1;
                if (newSelectedIndex == 0) {
                    listType = 0;
                    getCourseRequest(currentPage, 10);
                } else {
                    listType = 1;
                    getNewCourseRequest(currentPage, 10);
                }

            }
        });

        initPullRefresh();
        initLoadMoreListener();
    }

    public void initPullRefresh() {
        courseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A Handler created here posts to the main thread, so the reload runs 500 ms later
                // on the UI thread and reads listType as it stands at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        if (listType == 0) {
                            getCourseRequest(currentPage, 10);
                        } else {
                            getNewCourseRequest(currentPage, 10);
                        }

                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);

    }

    private void initLoadMoreListener() {
        courseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Refreshed on every scroll by onScrolled, so it holds the last visible adapter
            // position when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped with the last adapter
                // position visible and no pull-refresh is running. For example, with
                // getItemCount() of 11, the last visible position must be 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mCourseFragmentAdapter.getItemCount()
                        && !courseSrlt.isRefreshing()) {
                    mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.PULLUP_LOAD_MORE);
                    // The page is advanced before the request, so the callback sees currentPage
                    // greater than 1 and appends the rows.
                    currentPage++;
                    if (listType == 0) {
                        getCourseRequest(currentPage, 10);
                    } else {
                        getNewCourseRequest(currentPage, 10);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the list always restarts from page 1 of the
        // current listType.
        currentPage = 1;
        loadDatas();
    }

    public void loadDatas() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listType == 0) {
                    getCourseRequest(currentPage, 10);
                } else {
                    getNewCourseRequest(currentPage, 10);
                }
            }
        }, 500);

    }

    //播放视频回调
    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
    }

    /**
     * Asks for a page of the full course list, sorted by Id in descending order, with the page
     * number and page size as parameters and the user's sign in the ASPXAUTH header.
     */
    public void getNewCourseRequest(int page, int pageCount) {

        String url = "https://www.learning-portal.example/WebApi/mobile/GetCourseInfoList?";

        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns a null sign into the text "null" instead of failing.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Sort", "Id");
        stringMap.put("Order", "desc");
        stringMap.put("page", page + "");
        stringMap.put("Rows", pageCount + "");

        OkHttpUtil.Builder().setCacheType(2).build(IntelligenceMoreActivity.this).
                doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new com.minovio.callback.Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        //更新数据
                        if (courseSrlt.isRefreshing()) {
                            courseSrlt.setRefreshing(false);
                        }
                        courseSrlt.setRefreshing(false);
                        showToast(info.getRetDetail());
                        // Passes the item count minus one, so the no-data image shows only when
                        // the adapter reports exactly one item. With zero items, count is -1 and
                        // the list stays visible.
                        setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);

                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        courseSrlt.setRefreshing(false);
                        String result = info.getRetDetail();
                        // The JSONObject constructor, getJSONObject and getJSONArray throw on
                        // malformed text or on a missing Data or List key. onSuccess declares
                        // throws Exception, so those errors escape this method.
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // Type is compared as text, so a numeric 401 in the JSON also matches
                        // through optString.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(IntelligenceMoreActivity.this);
                        } else {
                            JSONObject jsonData = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jsonData.getJSONArray("List");
                            List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                            if (currentPage == 1) {
                                courseSrlt.setRefreshing(false);
                                mCourseFragmentAdapter.AddHeaderItem(courseInfos);
                            } else {
                                mCourseFragmentAdapter.AddFooterItem(courseInfos);
                                // An empty later page means the list is used up: the status goes
                                // to NO_LOAD_MORE and the end-of-data toast is shown.
                                if (courseInfos.size() == 0) {
                                    mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            // Runs after every non-401 reply, so the footer status is NO_LOAD_MORE
                            // whichever branch ran above.
                            mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                            setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                        }

                    }
                }

        );
    }

    /**
     * Same flow as getNewCourseRequest, but for the recommended-course list, sending only page and
     * Rows with no sort parameters.
     */
    public void getCourseRequest(int page, int pageCount) {

        String url = "https://www.learning-portal.example/WebApi/mobile/RecommendCourse?";

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("page", page + "");
        stringMap.put("Rows", pageCount + "");

        OkHttpUtil.Builder().setCacheType(2).build(IntelligenceMoreActivity.this).
                doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new com.minovio.callback.Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        //更新数据

                        if (courseSrlt.isRefreshing()) {
                            courseSrlt.setRefreshing(false);
                        }
                        courseSrlt.setRefreshing(false);
                        showToast(info.getRetDetail());
                        setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);

                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        courseSrlt.setRefreshing(false);
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(IntelligenceMoreActivity.this);
                        } else {
                            JSONObject jsonData = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jsonData.getJSONArray("List");
                            List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                            if (currentPage == 1) {
                                courseSrlt.setRefreshing(false);
                                mCourseFragmentAdapter.AddHeaderItem(courseInfos);
                            } else {
                                mCourseFragmentAdapter.AddFooterItem(courseInfos);
                                if (courseInfos.size() == 0) {
                                    mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                            setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                        }

                    }
                }

        );
    }

    ///====================Nodata================================

    public void setEmptyNoData(RecyclerView recyclerView, ImageView nodataIv, int count) {
        // Only a count of exactly 0 hides the list. Any other value, negative ones included, shows
        // the list and hides the image.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            nodataIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            nodataIv.setVisibility(View.GONE);
        }
    }

}
