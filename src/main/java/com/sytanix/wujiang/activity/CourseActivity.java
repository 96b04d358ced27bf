/*
 * Shows a paged list of courses filtered by a channel chosen from a tree in a left sliding menu.
 * At start the presenter fetches the channel list, and responseCourseChannelList hands it to
 * parseData, which builds a TreeNode hierarchy of up to three levels and binds it to the menu's
 * RecyclerView. Tapping a node calls onChannelClick, which stores the channel ID, resets
 * currentPage to 1 and calls getCourseList. Pull-to-refresh, scrolling to the bottom and onResume
 * also go through getCourseList, and each of them sets the shared currentPage field before the
 * call. The async callback passes the results to AddHeaderItem when currentPage is 1 and to
 * AddFooterItem otherwise.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.CourseFragmentAdapter;
import com.sytanix.wujiang.bean.CourseChannelBean;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.fragment.CourseFragment;
import com.sytanix.wujiang.present.CoursePresenter;
import com.sytanix.wujiang.treeview.MyNodeViewFactory;
import com.sytanix.wujiang.treeview.TreeNode;
import com.sytanix.wujiang.treeview.TreeView;
import com.sytanix.wujiang.treeview.TreeViewAdapter;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the presenter's course callback and the tree adapter's click callback, since it
 * is passed as this to CoursePresenter and TreeViewAdapter.
 */
public class CourseActivity extends BaseActivity implements ChnnelCallBack.CourseCallBack,ChnnelCallBack.TreeViewCallBack{




    private List<CourseChannelBean> mCourseChannelList;
    private CourseFragmentAdapter mCourseFragmentAdapter;

    ImageView courseFragment_search;
    private CoursePresenter mCoursepresent;
    private TextView coursefragment_title;

    private RelativeLayout courseFragment_mulu;
    /**
     * Reused as scratch variables while parseData builds the tree, so after it runs they hold only
     * the last nodes built at each level.
     */
    private TreeNode treeNode,treeNode1,treeNode2;
    private TreeView treeView;
    private TreeViewAdapter adapter;

    private SwipeRefreshLayout swipeRefreshlayout, course_leftSrlt;
    private RecyclerView course_recycleview;
    ImageView noDataIv;

    private SlidingMenu mCourseLeftMenu;
    private RelativeLayout backRat;

    RecyclerView menu_rcyView;
    int frameLayoutHeight;
    public CourseFragment.SetViewListener setViewListener;


    //当前页码
    private int currentPage = 1;
    /**
     * Stays empty until a channel node is clicked, so loads before that, such as the first one
     * from onResume, send an empty ChannelId.
     */
    private String mCurrentChannelID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        mCoursepresent = new CoursePresenter(this, this);
        // Views are looked up before initSlidingmeau and initListener attach to them, and initData
        // runs last so the channel request starts only after menu_rcyView exists for parseData to
        // bind.
        initView();
        initSlidingmeau();
        initListener();
        initData();
    }




    private void initView() {

        noDataIv = findViewById(R.id.noDataIv);
        backRat = findViewById(R.id.backRat);
        coursefragment_title = findViewById(R.id.coursefragment_title);
        courseFragment_mulu = findViewById(R.id.courseFragment_mulu);
        courseFragment_search = findViewById(R.id.courseFragment_search);
        course_recycleview = findViewById(R.id.courseFragment_rcyView);
        swipeRefreshlayout = findViewById(R.id.courseFragment_fresh);
        swipeRefreshlayout.setColorSchemeColors(Color.RED);

        course_recycleview.setItemAnimator(new DefaultItemAnimator());
        course_recycleview.setLayoutManager(new LinearLayoutManager(this));
        mCourseFragmentAdapter = new CourseFragmentAdapter(this);
        // 2：没有更多数据
        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
        course_recycleview.setAdapter(mCourseFragmentAdapter);
    }

    /**
     * The two menu views are looked up only after setMenu adds the menu layout to the sliding
     * menu, because they belong to that layout.
     */
    private void initSlidingmeau() {
        mCourseLeftMenu = findViewById(R.id.course_slidingmenulayout);
        mCourseLeftMenu.setMode(SlidingMenu.LEFT);
        mCourseLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        mCourseLeftMenu.setShadowDrawable(R.drawable.shadow);
        mCourseLeftMenu.setMenu(R.layout.coursefragment_leftmenu);
        menu_rcyView = findViewById(R.id.course_leftrcyView);
        course_leftSrlt = findViewById(R.id.course_leftSrlt);
        course_leftSrlt.setColorSchemeColors(Color.RED);
    }


    /**
     * The main list's refresh waits 500 ms on a Handler bound to the UI thread, where the listener
     * is called, then reloads from page 1. The menu's refresh asks again for channels, and
     * responseCourseChannelList stops its spinner.
     */
    public void initPullRefresh() {
        swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;//每一次重新刷新当前页重新设置为第一页
                          getCourseList(mCurrentChannelID,currentPage);
                    }
                }, 500);
            }
        });
        course_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCoursepresent.getCourseChannelList();
            }
        });
    }


    /**
     * Loads the next page when scrolling stops with the adapter's final position visible.
     * lastVisibleItem is updated on every scroll, so with getItemCount() of 11 the load fires only
     * when position 10 is showing and no refresh is running.
     */
    private void initLoadMoreListener() {
        course_recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mCourseFragmentAdapter.getItemCount()) {
                    if (!swipeRefreshlayout.isRefreshing()) // 正在刷新时不加载更多
                    {
                         // The status is set before the request starts, and the response callback
                         // sets it back to NO_LOAD_MORE.
                         mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.PULLUP_LOAD_MORE);
                        // 加载下一页
                        currentPage = currentPage + 1;
                        getCourseList(mCurrentChannelID,currentPage);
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
     * Also runs right after onCreate, so the first course list load happens here. When the adapter
     * has a non-empty clickId, only that course's detail is fetched again, and clickId is cleared
     * so the next resume reloads the full list.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("CourseFragment", "onResume");
        if (!"".equals(mCourseFragmentAdapter.clickId)) {
            mCoursepresent.GetCourseDetail(mCourseFragmentAdapter.clickId);
            mCourseFragmentAdapter.clickId = "";
        } else {
            // Posted to the view's message queue rather than called directly, so the spinner is
            // switched on in a later pass of the UI thread.
            swipeRefreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshlayout.setRefreshing(true);
                }
            });
            currentPage = 1;
            getCourseList(mCurrentChannelID,currentPage);
        }

    }
    private void initListener() {

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initLoadMoreListener();
        initPullRefresh();
        courseFragment_mulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCourseLeftMenu.toggle();
            }
        });
        courseFragment_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CourseActivity.this, SearchActivity.class);
                i.putExtra("SRARCH_TYPE", "CourseFragment");
                startActivity(i);
            }
        });
    }

    private void initData() {
        mCourseFragmentAdapter.setCoursePresenter(mCoursepresent);
        mCourseChannelList = new ArrayList<>();
        mCoursepresent.getCourseChannelList();
    }

    /**
     * Stops the menu spinner on every response, while a null list leaves the current tree in
     * place.
     */
    @Override
    public void responseCourseChannelList(List<CourseChannelBean> courseChannelBeans) {
        if (course_leftSrlt.isRefreshing()) {
            course_leftSrlt.setRefreshing(false);
        }
        if (courseChannelBeans != null) {
            parseData(courseChannelBeans);
        }
    }

    @Override
    public void responseCourseInfoList(List<CourseInfo> courseInfos) {
        if (courseInfos != null) {
            LogUtils.e("responseCourseInfoList", "" + courseInfos.size());
        }
    }
    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        // Passes courseInfo as a payload for the row at clickposition, so only that row is
        // rebound.
        if (courseInfo != null) {
            mCourseFragmentAdapter.notifyItemChanged(mCourseFragmentAdapter.clickposition, courseInfo);
        }
    }


    @Override
    public void onChannelClick(TreeNode treeNode) {
        if (treeNode != null) {
            LogUtils.e("onChannelClick", treeNode.getValue() + "--" + treeNode.getChildren()+treeNode.getChannelId());
            mCurrentChannelID=treeNode.getChannelId()+"";
            //在请求列表的时候当前页要重置为第一页
            currentPage = 1;
            getCourseList(mCurrentChannelID,currentPage);
            coursefragment_title.setText(treeNode.getValue().toString());
            if (!treeNode.hasChild()) {
                mCourseLeftMenu.toggle();
                //右侧显示刷新条
                swipeRefreshlayout.setRefreshing(true);
            }
        }
    }

    /**
     * Scans the flat list once per level. Entries with parentId 0 become level-0 nodes, entries
     * whose parentId matches a level-0 channelId become level 1, and entries whose parentId
     * matches a level-1 channelId become level 2; deeper entries and entries without a matching
     * parent are left out. For example, ids 1, 5, 9, 12 with parents 0, 1, 5, 9 give 1 → 5 → 9,
     * and 12 is dropped. Children keep list order, and each call creates a new TreeView and
     * adapter, which replaces the whole menu tree.
     */
    private void parseData(List<CourseChannelBean> list) {


        TreeNode root = TreeNode.root();

        for (int i = 0; i < list.size(); i++) {
            CourseChannelBean courseChannelInfo = list.get(i);
            if (courseChannelInfo.getParentId() == 0) {

               treeNode = new TreeNode(courseChannelInfo.getChannelName());
                treeNode.setChannelId(courseChannelInfo.getChannelId());
                treeNode.setLevel(0);
                for (int j = 0; j < list.size(); j++) {
                    int channel_id = courseChannelInfo.getChannelId();
                    CourseChannelBean courseChannelInfo2 = list.get(j);
                    if (courseChannelInfo2.getParentId() == channel_id) {
                       treeNode1 = new TreeNode(courseChannelInfo2.getChannelName());   //一级的儿子节点
                        treeNode1.setChannelId(courseChannelInfo2.getChannelId());
                        treeNode1.setLevel(1);
                        for (int k = 0; k < list.size(); k++) {
                            int channel_id2 = courseChannelInfo2.getChannelId();
                            CourseChannelBean courseChannelInfo3 = list.get(k);
                            if (courseChannelInfo3.getParentId() == channel_id2) {
                                treeNode2 = new TreeNode(courseChannelInfo3.getChannelName());
                                treeNode2.setLevel(2);
                                treeNode2.setChannelId(courseChannelInfo3.getChannelId());
                                treeNode1.addChild(treeNode2);
                            }
                        }
                        treeNode.addChild(treeNode1);
                    }
                }
                root.addChild(treeNode);
                Log.e("root", treeNode.getValue().toString());
            }
        }
        MyNodeViewFactory myNodeViewFactory = new MyNodeViewFactory();
        treeView = new TreeView(root, this, myNodeViewFactory);
        // Stops touches from being split across several rows at once, so only one tree row takes a
        // given gesture.
        menu_rcyView.setMotionEventSplittingEnabled(false);
        //菜单中的树状图导入
        menu_rcyView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TreeViewAdapter(this, root, myNodeViewFactory,this);
        adapter.setTreeView(treeView);
        menu_rcyView.setAdapter(adapter);
    }


    /**
     * Posts form parameters asking for 10 rows of the given page, sorted by CreateDate in
     * descending order, with the user's sign sent as the ASPXAUTH header.
     */
    public void getCourseList(String ChannelId,int Page) {
        String url = "https://www.course-portal.example/WebApi/mobile/GetCourseInfoList?";
        Map<String, String> headMaps = new HashMap<>();
        headMaps.put("ASPXAUTH", ""+User.getInstance().getSign());
        Map<String, String> maps = new HashMap<>();
        maps.put("ChannelId",ChannelId );
        maps.put("Page",Page+ "");
        maps.put("Rows", "10");
        maps.put("Sort", "CreateDate");
        maps.put("Order", "desc");


        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder()
                        .addHeads(headMaps)
                        .setUrl(url)
                        .addParams(maps)
                        .build(),
                new com.minovio.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {

                        // The list spinner is stopped on both success and failure, so a finished
                        // request never leaves it spinning.
                        if (swipeRefreshlayout.isRefreshing()) {
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");//返回类型，401表示登录失效
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(CourseActivity.this);

                        } else {
                            // getJSONObject and getJSONArray throw if Data or List is missing, and
                            // onSuccess lets the exception reach the HTTP library's callback
                            // handling.
                            JSONObject contentobject = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = contentobject.getJSONArray("List");

                           List<CourseInfo> CourseInfolist = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);

                                // Reads the shared currentPage field when the response arrives.
                                // Page 1 goes to AddHeaderItem, later pages go to AddFooterItem,
                                // and an empty later page also shows a toast that all data has
                                // been loaded.
                                if (currentPage == 1) {//首页
                                    swipeRefreshlayout.setRefreshing(false);
                                    mCourseFragmentAdapter.AddHeaderItem(CourseInfolist);
                                } else {
                                    mCourseFragmentAdapter.AddFooterItem(CourseInfolist);
                                    if (CourseInfolist.size()==0){
                                        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                                        Toast.makeText(CourseActivity.this,"数据已加载完毕",Toast.LENGTH_SHORT).show();
                                    }

                                }
                                mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                                // Passes getItemCount() - 1 as the size, so an adapter reporting a
                                // count of 1 is treated as empty and the list is swapped for
                                // noDataIv.
                                setEmptyNoData(course_recycleview, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (swipeRefreshlayout.isRefreshing()) {
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        swipeRefreshlayout.setRefreshing(false);
                        Toast.makeText(CourseActivity.this,info.getRetDetail(),Toast.LENGTH_SHORT).show();
                        setEmptyNoData(course_recycleview, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                    }
                });
    }

    /**
     * Only a size of exactly 0 shows the placeholder image; any other value, negative ones
     * included, shows the list.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView iv, int listsize) {
        if (listsize == 0) {
            recyclerView.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        }
    }


    public void setViewHeightListener(CourseFragment.SetViewListener setViewListener){
        this.setViewListener = setViewListener;
    }

    public interface SetViewListener{
        void setViewHeight(int height);
    }
}
