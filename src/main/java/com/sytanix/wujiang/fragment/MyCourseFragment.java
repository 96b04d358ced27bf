/*
 * Shows the signed-in user's course list for the segment chosen in a segment control, with
 * pull-to-refresh, paging when the list is scrolled to its end, and a search entry. Every load
 * goes through getMyCourseRequest, which posts the segment index, a page number and a page size of
 * 10, with the user's sign as the ASPXAUTH header. On success it hands page 1 to AddHeaderItem and
 * later pages to AddFooterItem. The listeners and the callback share isFinish, currentPage and the
 * refresh spinner's state, and that state also blocks paging while a load is running. On resume
 * the presenter fetches detail for the last clicked course, and onCourseDetail redraws only that
 * row.
 */
package com.sytanix.wujiang.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.SearchActivity;
import com.sytanix.wujiang.adapter.CourseItemAdapter;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.present.PlayVideoPresenter;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程首页
 */
public class MyCourseFragment extends Fragment implements ChnnelCallBack.CourseDetailCallBack {
  private View view;
  RecyclerView courseRv;
  private LinearLayoutManager mLinearLayoutManager;
  RelativeLayout searchRat;
  private PlayVideoPresenter playVideoPresenter;
  //下拉刷新
  SwipeRefreshLayout myCourseSrlt;
  SegmentControlView segmentControlView;
  /**
   * 1-based page of the most recent request: reset to 1 by a refresh, a segment change, creation
   * and re-showing, and increased by one for each scroll-to-end page.
   */
  private int currentPage = 1;
  /**
   * Index of the selected segment, sent as the Finish parameter and compared in the response
   * callback against the value the request was made with.
   */
  int isFinish = 0;
  private CourseItemAdapter courseItemAdapter;
  ImageView noDataIv;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The view is inflated only once and reused afterwards, but initView and initListener still
    // run on every call, so each call builds a new adapter and new listeners.
    if (view == null) {
      view = inflater.inflate(R.layout.fragment_mycourse, null);
    }
    initView();
    initListener();
    currentPage = 1;
    loadDatas();
    // The presenter is created here, before onResume can use it; its result comes back through
    // onCourseDetail.
    playVideoPresenter = new PlayVideoPresenter(getActivity(), this);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Skips the detail request while the adapter's clickId is empty; otherwise the refreshed
    // course arrives in onCourseDetail.
    if (!"".equals(courseItemAdapter.clickId)) {
      playVideoPresenter.GetCourseDetail(courseItemAdapter.clickId);
    }
  }


  public void initView() {
    noDataIv = (ImageView) view.findViewById(R.id.noDataIv);
    searchRat = (RelativeLayout) view.findViewById(R.id.mycourse_searchRat);
    segmentControlView = (SegmentControlView) view.findViewById(R.id.segmentControlView);
    myCourseSrlt = (SwipeRefreshLayout) view.findViewById(R.id.myCourseSrlt);
    //设置下拉刷新的按钮的颜色
    myCourseSrlt.setColorSchemeColors(Color.RED);
    // Posted so the spinner is switched on after the view is laid out; while it spins, the scroll
    // listener will not request another page.
    myCourseSrlt.post(new Runnable() {
      @Override
      public void run() {
        myCourseSrlt.setRefreshing(true);
      }
    });

    courseRv = (RecyclerView) view.findViewById(R.id.courseRv);
    mLinearLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
    courseRv.setItemAnimator(new DefaultItemAnimator());
    courseRv.setLayoutManager(mLinearLayoutManager);
    courseItemAdapter = new CourseItemAdapter(getActivity());
    courseRv.setAdapter(courseItemAdapter);
    // The list starts with its load-more state set to NO_LOAD_MORE; the scroll listener switches
    // it to PULLUP_LOAD_MORE.
    courseItemAdapter.changeMoreStatus(CourseItemAdapter.NO_LOAD_MORE);
  }

  public void loadDatas() {
    // Runs on the main thread 500 ms later and reads isFinish and currentPage at that moment, so a
    // segment change made during the delay is what gets requested.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        getMyCourseRequest(isFinish, currentPage, 10);
      }
    }, 500);//0.5秒后执行Runnable中的run方法
  }

  public void initListener() {
    initPullRefresh();//下拉刷新
    initLoadMoreListener();
    segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
      @Override
      public void onSegmentChanged(int newSelectedIndex) {
        // Switching segments restarts at page 1 and requests at once, with no delay; any reply
        // still on its way for the old segment is discarded in onSuccess.
        isFinish = newSelectedIndex;
        currentPage = 1;
        myCourseSrlt.setRefreshing(true);
        getMyCourseRequest(isFinish, currentPage, 10);
      }
    });
    searchRat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // Tells the search screen to search the user's own courses.
        intent.putExtra("SRARCH_TYPE", "myCourse");
        startActivity(intent);
      }
    });
  }

  /**
   * 下拉刷新
   */
  public void initPullRefresh() {
    myCourseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // The reset happens inside the delayed runnable, so the page number stays unchanged
            // until the request is actually sent.
            currentPage = 1;
            getMyCourseRequest(isFinish, currentPage, 10);
          }
        }, 500);//0.5秒后执行Runnable中的run方法
      }
    });
  }

  private void initLoadMoreListener() {
    courseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
      // Updated on every scroll event by onScrolled and read when scrolling stops.
      int lastVisibleItem;

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Triggers only when scrolling has stopped on the last adapter position, for example
        // lastVisibleItem 10 with getItemCount() 11.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == courseItemAdapter.getItemCount()) {
          //没有正在刷新
          if (!myCourseSrlt.isRefreshing()) {
            courseItemAdapter.changeMoreStatus(CourseItemAdapter.PULLUP_LOAD_MORE);
            // The page is increased before the request, so the next scroll to the end asks for the
            // page after it.
            currentPage++;
            getMyCourseRequest(isFinish, currentPage, 10);
          }

        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //最后一个可见项的位置
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
      }
    });
  }


  /**
   * 我的课程
   * @param pageCount 每页多少条数据
   * @param isFinish 是否已经学完
   * @param page 请求第几页
   */
  public void getMyCourseRequest(int isFinish, int page, int pageCount) {
    String url = "https://api.example/WebApi/mobile/GetUserCourseInfoList?";
    Map<String, String> heads = new HashMap<String, String>();
    heads.put("ASPXAUTH", User.getInstance().getSign() + "");
    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("Finish", isFinish + "");
    paramsMap.put("page", page + "");
    paramsMap.put("pageCount", pageCount + "");
    // Uses the helper's asynchronous POST with cache type 2, built with this fragment.
    OkHttpUtil.Builder().setCacheType(2).build(this).
            doPostAsync(
                    HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(paramsMap).build()
                    , new Callback() {
                      @Override
                      public void onSuccess(HttpInfo info) throws Exception {
                        // Stops the spinner before parsing, so a parse error does not leave it
                        // spinning.
                        if (myCourseSrlt.isRefreshing()) {
                          myCourseSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" opens the logged-out dialog and leaves the list
                        // unchanged.
                        if ("401".equals(type)) {
                          DialogShowUtils.showLoginOutDialog(getActivity());
                        } else if (isFinish == MyCourseFragment.this.isFinish) {//切换前请求的列表不再显示
                          JSONObject dataObject = jsonObject.getJSONObject("Data");
                          JSONArray courseListObject = dataObject.getJSONArray("List");
                          List<CourseInfo> courseInfos = JsonUitl.stringToList(courseListObject.toString(), CourseInfo.class);
                          if (page == 1) {
                            myCourseSrlt.setRefreshing(false);
                            courseItemAdapter.AddHeaderItem(courseInfos);
                          } else {
                            courseItemAdapter.AddFooterItem(courseInfos);
                            //要是没有返回值，说明没有更多数据来加载了
                            if (courseInfos.size() == 0) {
                              courseItemAdapter.changeMoreStatus(CourseItemAdapter.NO_LOAD_MORE);
                              ToastUtil.showToast("数据已加载完毕");
                            }
                          }
                          //等于2 没有加载更多
                          courseItemAdapter.changeMoreStatus(CourseItemAdapter.NO_LOAD_MORE);
                          // Passes the adapter count minus one, so an adapter count of 1 gives 0
                          // and shows the no-data image.
                          setEmptyNoData(courseRv, noDataIv, courseItemAdapter.getItemCount() - 1);
                        }

                      }

                      @Override
                      public void onFailure(HttpInfo info) throws IOException {
                        if (myCourseSrlt.isRefreshing()) {
                          myCourseSrlt.setRefreshing(false);
                        }
                        myCourseSrlt.setRefreshing(false);
                        ToastUtil.showToast(info.getRetDetail());
                        // On failure the server's detail text is shown as a toast and the empty
                        // check runs on whatever the adapter already holds.
                        setEmptyNoData(courseRv, noDataIv, courseItemAdapter.getItemCount() - 1);
                      }

                    }
            );
  }

  /**
   * 设置是否显示无数据页面，如果recyclerview item 数量为0，则显示无数据页面
   *
   * @param recyclerView
   * @param imageView
   * @param size
   */
  public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int size) {
    // Only exactly 0 shows the image; any other value, negative ones included, shows the list.
    if (size == 0) {
      recyclerView.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      imageView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCourseDetail(CourseInfo courseInfo) {
    if (null != courseInfo) {
      // Redraws only the clicked row, passing the course as the change payload; a null course
      // changes nothing.
      courseItemAdapter.notifyItemChanged(courseItemAdapter.clickposition, courseInfo);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Each time the fragment is shown again it reloads page 1 of the current segment after the
      // same 500 ms delay.
      currentPage = 1;
      loadDatas();
      LogUtils.e("HomeFragment", "onHiddenChanged+" + !hidden);
    }
  }
}
