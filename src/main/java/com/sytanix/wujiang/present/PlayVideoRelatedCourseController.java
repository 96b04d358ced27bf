/*
 * Drives the related-course list shown for a course. It binds a RecyclerView and a
 * SwipeRefreshLayout from the given view, loads page 1 at construction, and requests ten rows per
 * page. Pull-to-refresh resets currentPage to 1. A scroll that stops on the last item shows the
 * loading footer, advances currentPage and fetches that page. Page 1 results go to the adapter's
 * AddHeaderItem and later pages to AddFooterItem, then the refresh spinner and the loading footer
 * are both stopped.
 */
package com.sytanix.wujiang.present;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.PlayVideoRelatedCourseAdapter;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相关课程
 */

public class PlayVideoRelatedCourseController {
    private PlayVideoRelatedCourseAdapter playVideoRelatedCourseAdapter;
    private RecyclerView relatedcourse_rcylv;
    private SwipeRefreshLayout relatedcourse_Srlt;
    private View view;
    private View header;
    /**
     * Handed to the adapter once in initView; results are added through the adapter's methods
     * rather than here.
     */
    private List<CourseInfo> courseInfoList = new ArrayList<>();
    private Context mContext;
    private String courseId;

    /**
     * initView must run before initData, because the response callback uses the adapter and the
     * refresh layout that initView creates.
     */
    public PlayVideoRelatedCourseController(Context context, View view, String courseId) {
        mContext = context;
        this.courseId = courseId;
        this.view = view;
        initView();
        initData();
    }

    private void initView() {
        relatedcourse_rcylv = (RecyclerView) view.findViewById(R.id.relatedcourse_rcylv);
        relatedcourse_rcylv.setLayoutManager(new LinearLayoutManager(mContext));
        relatedcourse_Srlt = (SwipeRefreshLayout) view.findViewById(R.id.relatedcourse_Srlt);
        playVideoRelatedCourseAdapter = new PlayVideoRelatedCourseAdapter(mContext, courseInfoList);
        relatedcourse_rcylv.setAdapter(playVideoRelatedCourseAdapter);
        relatedcourse_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the page so later load-more requests count on from 1 again.
                currentPage = 1;
                getRelatedCourse(courseId, currentPage, 10);
            }
        });
        relatedcourse_rcylv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当屏幕停止滚动，加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == playVideoRelatedCourseAdapter.getItemCount() //已滚动到最后一项
                        && !relatedcourse_Srlt.isRefreshing()) {//未在下拉刷新时
                    // With 10 items the last one has index 9, so a lastVisibleItem of 9 plus one
                    // equals the count 10 and the next page is requested; nothing is requested
                    // while a pull refresh is running.
                    playVideoRelatedCourseAdapter.changeMoreStatus(PlayVideoRelatedCourseAdapter.PULLUP_LOAD_MORE);//显示“正在加载中”
                    // currentPage is advanced before the request and is not reset on failure, so
                    // the next scroll asks for the following page, not the failed one.
                    currentPage++;
                    getRelatedCourse(courseId, currentPage, 10);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Updated on every scroll so onScrollStateChanged can compare it with the item
                // count when scrolling stops.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });

    }

    /**
     * Adapter position of the last visible row, read on each scroll event.
     */
    private int lastVisibleItem;

    private void initData() {
        getRelatedCourse(courseId, 1, 10);
    }

    //课程列表当前的页数
    private int currentPage = 1;

    /**
     * 获取相关课程
     */
    public void getRelatedCourse(String CourseId, final int page, int rows) {
        String url = "https://www.learning-portal.example/WebApi/mobile/RelatedCourse?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("CourseId", CourseId);
        stringMap.put("Page", "" + page);
        stringMap.put("Rows", "" + rows);
        // The time and order filters are always sent as empty values; only CourseId, Page and Rows
        // carry data.
        stringMap.put("StartTime", "");
        stringMap.put("EndTime", "");
        stringMap.put("OrderType", "");
        stringMap.put("OrderDesc", "");

        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The spinner is stopped before parsing, so it also stops on a "401" response.
                if (relatedcourse_Srlt.isRefreshing()) {
                    relatedcourse_Srlt.setRefreshing(false);
                }
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(mContext);
                }else {
                    JSONObject object = jsonObject.getJSONObject("Data");
                    object.optString("TotalCount");
                    JSONArray jsonArray = object.optJSONArray("List");
                    List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                    Log.e("CourseInfo", "" + courseInfos.size());
                    // page is the value captured by this call, not currentPage, so each response
                    // is placed by the page it asked for.
                    if (page == 1) {
                        playVideoRelatedCourseAdapter.AddHeaderItem(courseInfos);
                    } else {
                        playVideoRelatedCourseAdapter.AddFooterItem(courseInfos);
                    }
                    playVideoRelatedCourseAdapter.notifyDataSetChanged();
                    relatedcourse_Srlt.setRefreshing(false);
                    playVideoRelatedCourseAdapter.changeMoreStatus(PlayVideoRelatedCourseAdapter.NO_LOAD_MORE);//停止加载
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // On failure the spinner and loading footer keep their state, and the raw failure
                // detail is shown as a toast.
                ToastUtil.showToast(info.getRetDetail());
            }
        });
    }

}
