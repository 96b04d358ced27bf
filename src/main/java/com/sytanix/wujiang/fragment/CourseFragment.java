/*
 * Shows a paged list of courses for one channel, with a sliding left menu that holds a channel
 * tree. On creation it sets up the views and listeners and asks CoursePresenter for the flat
 * channel list. responseCourseChannelList then builds the tree through parseData. Picking a
 * channel, a pull-to-refresh, resuming, or scrolling to the bottom calls getCourseList with the
 * current channel id and page. The async response fills CourseFragmentAdapter, and replies meant
 * for an older channel are dropped. mCurrentChannelID and currentPage are shared by all of these
 * paths. Returning from a course sets the adapter's clickId, and onResume then refreshes just that
 * one item.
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
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.MainActivity;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.SearchActivity;
import com.sytanix.wujiang.adapter.CourseFragmentAdapter;
import com.sytanix.wujiang.bean.CourseChannelBean;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;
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
 * Receives channel and course results from CoursePresenter and channel clicks from TreeViewAdapter
 * through the two callback interfaces.
 */
public class CourseFragment extends Fragment implements ChnnelCallBack.CourseCallBack, ChnnelCallBack.TreeViewCallBack {

    private TextView coursefragment_title;
    private RelativeLayout courseFragment_mulu;
    ImageView courseFragment_search;
    private RecyclerView course_recycleview;
    private CoursePresenter mCoursepresent;
    private List<CourseChannelBean> mCourseChannelList;

    private SlidingMenu mCourseLeftMenu;
    private TreeView treeView;
    private TreeViewAdapter adapter;
    private TreeNode treeNode, treeNode1, treeNode2;

    private CourseFragmentAdapter mCourseFragmentAdapter;

    private SwipeRefreshLayout course_leftSrlt;
    private SwipeRefreshLayout swipeRefreshlayout;
    private int currentPage = 1;
    /**
     * An empty string until a channel is chosen or handed over by MainActivity; it is sent as
     * ChannelId as it stands.
     */
    private String mCurrentChannelID = "";
    RecyclerView menu_rcyView;
    MainActivity mainActivity;
    private View view;
    ImageView noDataIv;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, so it is inflated only once. The presenter,
        // adapter and listeners below are still rebuilt on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course, null);
        }
        LogUtils.e("CourseFragment", "onCreateView");
        // The presenter is created before initData, which passes it to the adapter and asks it for
        // the channel list.
        mCoursepresent = new CoursePresenter(this, getActivity());

        initView();
        initSlidingmeau();
        initListener();
        initData();
        return view;
    }

    private void initView() {
        noDataIv = (ImageView) view.findViewById(R.id.noDataIv);

        coursefragment_title = (TextView) view.findViewById(R.id.coursefragment_title);
        courseFragment_mulu = (RelativeLayout) view.findViewById(R.id.courseFragment_mulu);
        courseFragment_search = (ImageView) view.findViewById(R.id.courseFragment_search);
        course_recycleview = (RecyclerView) view.findViewById(R.id.courseFragment_rcyView);
        swipeRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.courseFragment_fresh);
        swipeRefreshlayout.setColorSchemeColors(Color.RED);

        course_recycleview.setItemAnimator(new DefaultItemAnimator());//动画changge
        course_recycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCourseFragmentAdapter = new CourseFragmentAdapter(getActivity());
        // The adapter starts in the no-more state. The scroll listener switches it to
        // PULLUP_LOAD_MORE only while a next page is being fetched.
        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
        course_recycleview.setAdapter(mCourseFragmentAdapter);
        // Requires the host activity to be MainActivity; onResume casts it the same way to read
        // the handed-over channel.
        mainActivity = (MainActivity) getActivity();


    }

    public interface SetViewListener {
        public void setViewHeight(int frameLayoutHeight);
    }

    int frameLayoutHeight;

    private void initSlidingmeau() {
        mCourseLeftMenu = (SlidingMenu) view.findViewById(R.id.course_slidingmenulayout);
        mCourseLeftMenu.setMode(SlidingMenu.LEFT);
        mCourseLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        mCourseLeftMenu.setShadowDrawable(R.drawable.shadow);
        // The menu layout must be set before course_leftrcyView and course_leftSrlt can be found,
        // since both live inside it.
        mCourseLeftMenu.setMenu(R.layout.coursefragment_leftmenu);
        menu_rcyView = (RecyclerView) view.findViewById(R.id.course_leftrcyView);

        course_leftSrlt = (SwipeRefreshLayout) view.findViewById(R.id.course_leftSrlt);
        course_leftSrlt.setColorSchemeColors(Color.RED);


    }

    public void initPullRefresh() {

        swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay the list goes back to page 1 and reloads the current
                // channel. The spinner is stopped when the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getCourseList(mCurrentChannelID, currentPage);
                    }
                }, 500);
            }
        });
        course_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull on the left menu re-requests the channel list. responseCourseChannelList
                // stops this spinner and rebuilds the tree.
                mCoursepresent.getCourseChannelList();
            }
        });
    }


    private void initLoadMoreListener() {
        course_recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page once scrolling stops with the last item in view. For
                // example, with 11 items and lastVisibleItem 10, 10 + 1 == 11 triggers it. The
                // check is skipped while a pull-to-refresh is running, so the two loads do not
                // overlap.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mCourseFragmentAdapter.getItemCount()) {
                    if (!swipeRefreshlayout.isRefreshing()) {
                        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.PULLUP_LOAD_MORE);
                        currentPage++;
                        getCourseList(mCurrentChannelID, currentPage);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Updated on every scroll so onScrollStateChanged can compare it when the list
                // settles.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // When the fragment is hidden, an open channel menu is closed.
            if (mCourseLeftMenu.isMenuShowing()) {
                mCourseLeftMenu.toggle();
            }
        } else {
            // Showing the fragment again runs the same reload path as onResume.
            onResume();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("CourseFragment", "onResume");
        // A non-empty clickId means the user came back from a course. Only that course is fetched
        // again, through GetCourseDetail, and onCourseDetail updates its row. Clearing clickId
        // makes the next resume do a full reload.
        if (!"".equals(mCourseFragmentAdapter.clickId)) {
            mCoursepresent.GetCourseDetail(mCourseFragmentAdapter.clickId);
            mCourseFragmentAdapter.clickId = "";
        } else {
            // MainActivity may hand over a channel id and title. The data is cleared after it is
            // read, so it is applied only once.
            Bundle bundle = ((MainActivity) getActivity()).getFragmentData();
            if (bundle != null) {
                mCurrentChannelID = bundle.getString("ChannelID");
                String str = bundle.getString("Title");
                if (!TextUtils.isEmpty(str)) {
                    coursefragment_title.setText(str);
                }
                LogUtils.e("CourseFragment", "mCurrentChannelID==" + mCurrentChannelID);
                ((MainActivity) getActivity()).setFragmentData(null);
            }
            // The spinner is switched on inside post, so the call runs after the layout has been
            // laid out.
            swipeRefreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshlayout.setRefreshing(true);
                }
            });
            // Each full resume starts again from page 1 of mCurrentChannelID.
            currentPage = 1;
            getCourseList(mCurrentChannelID, currentPage);


        }
    }

    private void initListener() {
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
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("SRARCH_TYPE", "CourseFragment");
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The adapter gets the same presenter, so item actions can report through it.
        mCourseFragmentAdapter.setCoursePresenter(mCoursepresent);
        mCourseChannelList = new ArrayList<>();
        mCoursepresent.getCourseChannelList();
    }


    @Override
    public void responseCourseChannelList(List<CourseChannelBean> courseChannelBeanList) {
        if (course_leftSrlt.isRefreshing()) {
            course_leftSrlt.setRefreshing(false);
        }
        // A null list leaves the current tree as it is, but the spinner is still stopped.
        if (courseChannelBeanList != null) {
            parseData(courseChannelBeanList);
        }

    }

    @Override
    public void responseCourseInfoList(List<CourseInfo> courseInfoList) {
        if (courseInfoList != null) {
            LogUtils.e("responseCourseInfoList", courseInfoList.size() + "");
        }

    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        if (courseInfo != null) {
            // Uses notifyItemChanged with courseInfo as the payload, so only the row at
            // clickposition is rebound.
            mCourseFragmentAdapter.notifyItemChanged(mCourseFragmentAdapter.clickposition, courseInfo);
        }
    }

    @Override
    public void onChannelClick(TreeNode treeNode) {
        if (treeNode != null) {
            LogUtils.e("onChannelClick", treeNode.getValue() + "--" + treeNode.getChildren() + treeNode.getChannelId());
            // The channel id is turned into a string so it can be compared with the ChannelId
            // captured by each request.
            mCurrentChannelID = "" + treeNode.getChannelId();
            currentPage = 1;
            getCourseList(mCurrentChannelID, currentPage);
            coursefragment_title.setText(treeNode.getValue().toString());
            // Any node, leaf or parent, reloads the list. Only a leaf closes the menu and shows
            // the spinner; a parent keeps the menu open so it can be expanded.
            if (!treeNode.hasChild()) {
                mCourseLeftMenu.toggle();
                swipeRefreshlayout.setRefreshing(true);
            }

        }
    }

    // Builds a three-level channel tree from the flat channel list
    private void parseData(List<CourseChannelBean> courseChannelBeanList) {
        // Only three levels are built: top-level items have parentId 0, and children and
        // grandchildren are found by matching parentId to channelId. For example, A(id 1, parent
        // 0), B(id 2, parent 1), C(id 3, parent 2) gives A > B > C. A channel one level deeper
        // than C is not placed. The whole list is scanned again for each parent. treeNode,
        // treeNode1 and treeNode2 serve only as working variables.
        TreeNode root = TreeNode.root();
        for (int i = 0; i < courseChannelBeanList.size(); i++) {
            CourseChannelBean infos0 = courseChannelBeanList.get(i);
            if (infos0.getParentId() == 0) {
                treeNode = new TreeNode(infos0.getChannelName());//课程列表title
                treeNode.setChannelId(infos0.getChannelId());
                treeNode.setLevel(0);
                for (int j = 0; j < courseChannelBeanList.size(); j++) {
                    int channel_id = infos0.getChannelId();
                    CourseChannelBean infos1 = courseChannelBeanList.get(j);
                    if (infos1.getParentId() == channel_id) {
                        treeNode1 = new TreeNode(infos1.getChannelName());
                        treeNode1.setChannelId(infos1.getChannelId());
                        treeNode1.setLevel(1);
                        for (int k = 0; k < courseChannelBeanList.size(); k++) {
                            int channel_id2 = infos1.getChannelId();
                            CourseChannelBean infos2 = courseChannelBeanList.get(k);
                            if (infos2.getParentId() == channel_id2) {
                                treeNode2 = new TreeNode(infos2.getChannelName());
                                treeNode2.setLevel(2);
                                treeNode2.setChannelId(infos2.getChannelId());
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
        MyNodeViewFactory mNodeViewFactory = new MyNodeViewFactory();
        // A new TreeView and adapter are made on each response, replacing any earlier menu
        // contents.
        treeView = new TreeView(root, getActivity(), mNodeViewFactory);

        // Turning off motion-event splitting stops several tree rows from handling separate
        // touches at the same time.
        menu_rcyView.setMotionEventSplittingEnabled(false);
        menu_rcyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TreeViewAdapter(getActivity(), root, mNodeViewFactory, this);
        adapter.setTreeView(treeView);
        menu_rcyView.setAdapter(adapter);

    }


    /**
     * Posts an authenticated request with the user's sign as the ASPXAUTH header. Each page has 10
     * rows, newest CreateDate first. ChannelId and Page are captured by the callback for the
     * checks below.
     */
    public void getCourseList( String ChannelId, int Page) {
        String url = "https://www.training-portal.example/WebApi/mobile/GetCourseInfoList?";
        Map<String, String> headsParam = new HashMap<>();

        headsParam.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> bodyParam = new HashMap<>();
        bodyParam.put("ChannelId", ChannelId);
        bodyParam.put("Page", Page + "");//页码
        bodyParam.put("Rows", "10");//每页显示多少条
        bodyParam.put("Sort", "CreateDate");//排序字段
        bodyParam.put("Order", "desc");//排序 desc asc

        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder()
                .addHeads(headsParam)
                .setUrl(url)
                .addParams(bodyParam)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                if (swipeRefreshlayout.isRefreshing()) {
                    swipeRefreshlayout.setRefreshing(false);
                }
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");

                // A Type of "401" shows the logout dialog, and the list is left unchanged.
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(getActivity());
                } else if (TextUtils.equals(ChannelId, mCurrentChannelID)) {//切换频道前请求的列表不再显示

                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);


                    // Page 1 is passed to AddHeaderItem and later pages to AddFooterItem. An empty
                    // later page tells the user that all data has been loaded.
                    if (Page == 1) {
                        swipeRefreshlayout.setRefreshing(false);
                        mCourseFragmentAdapter.AddHeaderItem(courseInfos);
                    } else {
                        mCourseFragmentAdapter.AddFooterItem(courseInfos);
                        //判断实际item个数
                        if(courseInfos.size()==0){
                            mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                            Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // After every accepted response the adapter returns to the no-more state,
                    // which clears the loading-more state set by the scroll listener.
                    mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                    // One is taken off the item count before the empty check, so an adapter
                    // reporting 1 item counts as empty.
                    setEmptyNoData(course_recycleview, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);//判断是否有数据->做不同的显示处理
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (swipeRefreshlayout.isRefreshing()) {
                    swipeRefreshlayout.setRefreshing(false);
                }
                // On failure the spinner is stopped and the error detail is shown in a toast. The
                // empty image appears only if the adapter holds no more than one item.
                swipeRefreshlayout.setRefreshing(false);
                Toast.makeText(getActivity(), info.getRetDetail(), Toast.LENGTH_SHORT).show();

                //--》显示无网络数据
                setEmptyNoData(course_recycleview, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
            }
        });


    }


    //判断recycleView适配器是否加载过数据
    public void setEmptyNoData(RecyclerView mRecyView, ImageView emptyiv, int count) {
        // A count of 0 hides the list and shows the empty image; any other count, negative ones
        // included, shows the list.
        if (count == 0) {
            // 没有内容 显示空view
            mRecyView.setVisibility(View.GONE);
            emptyiv.setVisibility(View.VISIBLE);
        } else {
            mRecyView.setVisibility(View.VISIBLE);
            emptyiv.setVisibility(View.GONE);
        }
    }


    public SetViewListener setViewListener;

    public void setViewHeightListener(SetViewListener setViewListener) {
        this.setViewListener = setViewListener;
    }

}
