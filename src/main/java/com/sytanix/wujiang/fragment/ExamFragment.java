/*
 * Shows a paged list of online exams for one exam channel, with a sliding left menu that holds the
 * channel tree and a drop-down panel that filters exams by pass status. onResume takes a channel
 * id and title handed over through MainActivity, reloads the channel tree and fetches page 1.
 * Pull-to-refresh, scrolling to the end, a channel tap or a filter pick change the fields typeId,
 * currentPage and examFinishType and then call getExamList, whose callback reads currentPage to
 * choose between replacing and appending rows. ExamResult events posted through EventBus update
 * the status, best score and attempt count of one listed exam.
 */
package com.sytanix.wujiang.fragment;

import android.animation.ObjectAnimator;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.SearchActivity;
import com.sytanix.wujiang.adapter.ExamItemAdapter;
import com.sytanix.wujiang.adapter.ScreenAdapter;
import com.sytanix.wujiang.bean.ExamChannel;
import com.sytanix.wujiang.bean.ExamListInfo;
import com.sytanix.wujiang.bean.FilterEntity;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.event.ExamResult;
import com.sytanix.wujiang.treeview.MyNodeViewFactory;
import com.sytanix.wujiang.treeview.TreeNode;
import com.sytanix.wujiang.treeview.TreeView;
import com.sytanix.wujiang.treeview.TreeViewAdapter;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线考试Fragment
 *
 */

public class ExamFragment extends Fragment implements ChnnelCallBack.TreeViewCallBack {

    TextView exam_title;
    RelativeLayout exam_mulu;
    RecyclerView examRv;
    RecyclerView menu_examRev;
    SwipeRefreshLayout exam_leftSrlt;
    SwipeRefreshLayout examSrlt;
    ExamItemAdapter examItemAdapter;
    /**
     * Page to request next. It is reset to 1 on every reload and raised by one when scrolling
     * reaches the end. The response callback reads this field, not the page it was sent, to decide
     * whether to replace or append rows.
     */
    int currentPage = 1;
    private SlidingMenu mExamLeftMenu;
    String typeId;
    /**
     * Filter value sent as ExamType, one of the four values built in setScreenAdapter. It stays
     * null until a filter row is picked.
     */
    String examFinishType;
    ImageView noDataIv;
    private View view;
    private LinearLayout exam_filter;
    /**
     * initViews assigns this field again. The methods below cast getActivity() directly instead of
     * reading it.
     */
    MainActivity mainActivity = ((MainActivity)getActivity());
    /**
     * Whether the filter panel is open. show() closes the panel instead when this is true.
     */
    boolean isShow ;
    /**
     * Height of the filter panel, measured in show() after layout. hide() reuses it to slide the
     * panel back up, and it is 0 before the first show().
     */
    private int panelHeight;
    private LinearLayout ll_content_list_view;
    private RelativeLayout exam_search;
    private ImageView exam_arrow;
    private ListView lv_screen;
    private View view_mask_bg;
    private ScreenAdapter screenAdapter;
    /**
     * Scratch references that parseData reassigns while it builds the tree.
     */
    private TreeNode treeNode1;
    private TreeNode treeNode2;
    private TreeNode treeNode;
    TreeView treeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns the same tree and
        // the lookups in initViews find the same widgets.
        if (view== null) {
            view = inflater.inflate(R.layout.fragment_exam, container, false);
        }
        // Lets onEventMainThread receive ExamResult events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // initViews must run before initSlidingmeau and before initListener in onActivityCreated,
        // because the listeners use widgets found by both.
        initViews();
        initSlidingmeau();
        return view;
    }




    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();


    }

    /**
     * Looks up the widgets, starts with the filter panel and its mask hidden, and wires the exam
     * RecyclerView to a fresh ExamItemAdapter whose load-more state starts as NO_LOAD_MORE.
     */
    public void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.noDataIv);
        exam_title = (TextView) view.findViewById(R.id.exam_title);
        exam_arrow = (ImageView) view.findViewById(R.id.exam_arrow);
        exam_mulu = (RelativeLayout) view.findViewById(R.id.exam_mulu);
        exam_search = (RelativeLayout) view.findViewById(R.id.exam_search);
        exam_filter = (LinearLayout)view.findViewById(R.id.exam_filter);
        ll_content_list_view = (LinearLayout) view.findViewById(R.id.ll_content_list_view);
        ll_content_list_view.setVisibility(View.GONE);
        lv_screen = (ListView) view.findViewById(R.id.lv_screen);
        view_mask_bg =   view.findViewById(R.id.view_mask_bg);
        view_mask_bg.setVisibility(View.GONE);
        mainActivity = (MainActivity)getActivity();
        examSrlt = (SwipeRefreshLayout) view.findViewById(R.id.examSrlt);
        examRv = (RecyclerView) view.findViewById(R.id.examRv);
        examSrlt.setColorSchemeColors(Color.RED);
        examRv.setItemAnimator(new DefaultItemAnimator());
        examRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        examItemAdapter = new ExamItemAdapter(getActivity());
        examRv.setAdapter(examItemAdapter);
        examItemAdapter.changeMoreStatus(ExamItemAdapter.NO_LOAD_MORE);
    }

    private void initSlidingmeau() {
        // The channel RecyclerView and its refresh layout are looked up only after setMenu has
        // placed the menu layout.
        mExamLeftMenu = (SlidingMenu) view.findViewById(R.id.exam_slidingmenulayout);
        mExamLeftMenu.setMode(SlidingMenu.LEFT);
        mExamLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        mExamLeftMenu.setShadowDrawable(R.drawable.shadow);
        mExamLeftMenu.setMenu(R.layout.coursefragment_leftmenu);
        menu_examRev = (RecyclerView) view.findViewById(R.id.course_leftrcyView);
        exam_leftSrlt = (SwipeRefreshLayout) view.findViewById(R.id.course_leftSrlt);
        exam_leftSrlt.setColorSchemeColors(Color.RED);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Closes an open channel menu when the fragment is hidden, so it is closed when the
        // fragment is shown again.
        if (hidden) {

            if (mExamLeftMenu.isMenuShowing()) {
                mExamLeftMenu.toggle();
            }
        } else {

            // Showing a fragment that was hidden does not run the lifecycle onResume, so it is
            // called here to reload the channel tree and page 1.
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting runs setRefreshing after the layout pass, so the spinner appears even on the
        // first resume.
        examSrlt.post(new Runnable() {
            @Override
            public void run() {
                examSrlt.setRefreshing(true);
            }
        });

        // Data handed over by MainActivity is consumed once and then cleared. Later resumes keep
        // whatever typeId and title are current.
        Bundle bundle = ((MainActivity)getActivity()).getFragmentData();
        if (bundle != null) {
            typeId = bundle.getString("ChannelID");
            String title = bundle.getString("Title");
            if (!TextUtils.isEmpty(title)) {
                exam_title.setText(title);
            }
            LogUtils.e("ExamFragment","typeId=="+typeId);
            ((MainActivity)getActivity()).setFragmentData(null);
        }
        getExamChannelList();
        // The page is reset before the request because the response callback checks this field to
        // replace rather than append rows.
        currentPage=1;
        getExamList(typeId, currentPage,examFinishType);

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Search and filter taps do nothing while the channel menu is open. A tap on the dimmed mask
     * closes the filter panel.
     */
    public void initListener() {
        initPullRefresh();
        initLoadMoreListener();
        exam_mulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mExamLeftMenu.toggle();
            }
        });
        exam_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mExamLeftMenu.isMenuShowing()) {
                    Intent intent_exam = new Intent(getActivity(), SearchActivity.class);
                    intent_exam.putExtra("SRARCH_TYPE", "exam");
                    startActivity(intent_exam);
                }
            }
        });
        exam_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mExamLeftMenu.isMenuShowing()) {
                    show();
                }
            }
        });
        view_mask_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }

    /**
     * Reloads with the current page, channel and filter, and does not reset currentPage.
     */
    public void loadDatas() {

		getExamList(typeId, currentPage,examFinishType);
        getExamChannelList();

    }

    /**
     * Posts ParentId 0 with the user's sign as the ASPXAUTH header. A Type of "401" shows the
     * logout dialog; any other response must carry Data.List, which becomes the channel tree.
     */
    public void getExamChannelList() {
        String url = "https://www.exam-portal.example/WebApi/mobile/GetExamType?";
        Map<String, String> heads = new HashMap<>();
        // Concatenating with an empty string makes the header value a String even when the sign is
        // null.
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", "0");
        OkHttpUtil mOkHttpUtil = OkHttpUtil.Builder().setCacheType(2)
                .build(this);
        HttpInfo info = HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build();
        mOkHttpUtil.doPostAsync(info, new Callback() {

            @Override
            public void onFailure(HttpInfo info) throws IOException {

                if (exam_leftSrlt.isRefreshing()) {
                    exam_leftSrlt.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.e("getExamChannelList",""+result);
                // optString yields an empty string when Type is absent, so such a response takes
                // the data branch.
                String type = jsonObject.optString("Type");


                if("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(getActivity());
                }else {
                    // getJSONObject and getJSONArray throw JSONException when Data or List is
                    // missing, and that exception leaves onSuccess.
                    JSONObject data = jsonObject.getJSONObject("Data");

                    JSONArray list = data.getJSONArray("List");


                    List<ExamChannel> channelinfos = JsonUitl.stringToList(list.toString(),
                            ExamChannel.class);
                    LogUtils.e("getExamChannelList",""+channelinfos.size());
                    if (channelinfos != null) {

                        parseData(channelinfos);
                    }

                    if (exam_leftSrlt.isRefreshing()) {
                        exam_leftSrlt.setRefreshing(false);
                    }


                }

            }
        });
    }

    /**
     * Builds a tree of at most three levels from a flat list. Each item with ParentId 0 becomes a
     * level-0 node, and the whole list is scanned again for its children and once more for each
     * child's children. Example: A(id 1, parent 0), B(id 2, parent 1), C(id 3, parent 2), D(id 4,
     * parent 3) gives A, then B under A, then C under B. D is left out, as is any item whose
     * parent is not a root or child.
     */
    private void parseData(List<ExamChannel> channelInfos) {

        TreeNode root = TreeNode.root();
        for (int i = 0; i < channelInfos.size(); i++) {
            ExamChannel channelInfo = channelInfos.get(i);
            if (channelInfo.getParentId() == 0) {
                treeNode = new TreeNode(channelInfo.getName());
                treeNode.setChannelId(channelInfo.getId());
                treeNode.setLevel(0);
                for (int j = 0; j < channelInfos.size(); j++) {
                    int channel_id = channelInfo.getId();
                    ExamChannel channelInfo2 = channelInfos.get(j);
                    if (channelInfo2.getParentId() == channel_id) {
                        treeNode1 = new TreeNode(channelInfo2.getName());
                        treeNode1.setChannelId(channelInfo2.getId());
                        treeNode1.setLevel(1);
                        for (int k = 0; k < channelInfos.size(); k++) {
                            int channel_id2 = channelInfo2.getId();
                            ExamChannel channelInfo3 = channelInfos.get(k);
                            if (channelInfo3.getParentId() == channel_id2) {
                                treeNode2 = new TreeNode(channelInfo3.getName());
                                treeNode2.setLevel(2);
                                treeNode2.setChannelId(channelInfo3.getId());

                                treeNode1.addChild(treeNode2);
                            }
                        }
                        treeNode.addChild(treeNode1);
                    }

                }
                root.addChild(treeNode);
            }
        }
        MyNodeViewFactory nodeViewFactory = new MyNodeViewFactory();
        // The TreeView and the adapter share the same root. Passing this as the callback routes
        // node taps to onChannelClick.
        treeView = new TreeView(root, getActivity(), nodeViewFactory);
        // Turning off motion event splitting keeps a second finger from reaching another row while
        // one row is being touched.
        menu_examRev.setMotionEventSplittingEnabled(false);
        menu_examRev.setLayoutManager(new LinearLayoutManager(getActivity()));
        TreeViewAdapter adapter = new TreeViewAdapter(getActivity(), root, nodeViewFactory,this);
        adapter.setTreeView(treeView);
        menu_examRev.setAdapter(adapter);
    }

    public void initPullRefresh() {
        // A pull on the exam list waits 500 ms on the main looper before reloading page 1. A pull
        // on the menu list refetches the channel tree at once.
        examSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getExamList(typeId, currentPage,examFinishType);
                    }
                }, 500);
            }
        });
        exam_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getExamChannelList();
            }
        });
    }
    private void initLoadMoreListener() {
        // onScrolled records the last visible position. When scrolling stops at the last adapter
        // row and no refresh is running, the next page is requested. Example: with an adapter
        // count of 11, stopping at position 10 requests page 2.
        examRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == examItemAdapter.getItemCount() && (!examSrlt.isRefreshing())) {
                    examItemAdapter.changeMoreStatus(ExamItemAdapter.PULLUP_LOAD_MORE);
                    // Raised before the request so the response, which reads currentPage, appends
                    // rather than replaces.
                    currentPage++;

                    getExamList(typeId, currentPage,examFinishType);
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
    @Override
    public void onChannelClick(TreeNode treeNode) {
        // Any tapped node, a parent included, becomes the current channel and reloads page 1. Only
        // a leaf closes the menu and shows the spinner.
        if(treeNode != null){
            typeId = treeNode.getChannelId() + "";

            currentPage = 1;
            getExamList(typeId,currentPage,examFinishType);
            exam_title.setText(treeNode.getValue().toString());
            if (!treeNode.hasChild()) {
                mExamLeftMenu.toggle();
                //换频道
                examSrlt.setRefreshing(true);
            }
        }
    }
    /**
     * Posts the channel, page, filter and a page size of 10. On success the spinner stops, a Type
     * of "401" shows the logout dialog, and otherwise the Data array replaces the rows when
     * currentPage is 1 or is appended to them. The load-more state then ends as NO_LOAD_MORE
     * either way.
     */
    public void getExamList(String typeId, int page,String examFinishType) {
        String url = "https://www.exam-portal.example/WebApi/mobile/GetExamList?";
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("TypeId", typeId);
        params.put("page", "" + page);
        params.put("ExamType",examFinishType);
        params.put("pageCount", "10");
        OkHttpUtil mOkHttpUtil = OkHttpUtil.Builder().setCacheType(2)
                .build(this);
        HttpInfo info = HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build();
        mOkHttpUtil.doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                if (examSrlt.isRefreshing()) {
                    examSrlt.setRefreshing(false);
                }
                String result = info.getRetDetail();



                JSONObject jsonObject = new JSONObject(result);


                String type = jsonObject.optString("Type");


                if("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(getActivity());
                }else {
                    JSONArray data = jsonObject.getJSONArray("Data");
                    List<ExamListInfo> examlistinfos = JsonUitl.stringToList(data.toString(),
                            ExamListInfo.class);
                    if (currentPage == 1) {
                        examSrlt.setRefreshing(false);
                        examItemAdapter.AddHeaderItem(examlistinfos);
                    } else {

                        examItemAdapter.AddFooterItem(examlistinfos);
                        // An empty later page means the last request went past the end, so a toast
                        // says all data has been loaded.
                        if (examlistinfos.size() == 0) {
                            // 如果集合的元素个数为0，说明返回的是空集合，让提示语显示Data加载完毕
                            examItemAdapter.changeMoreStatus(ExamItemAdapter.NO_LOAD_MORE);
                            Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                        }
                    }
                    examItemAdapter.changeMoreStatus(ExamItemAdapter.NO_LOAD_MORE);
                    // Passes the adapter count minus one, so the empty image shows when the
                    // adapter reports exactly one row.
                    setEmptyNoData(examRv, noDataIv, examItemAdapter.getItemCount() - 1);
                }


            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (examSrlt.isRefreshing()) {
                    examSrlt.setRefreshing(false);
                }
                // A failure shows the response detail as a toast and rechecks the empty state with
                // the rows already held.
                Toast.makeText(getActivity(), info.getRetDetail(), Toast.LENGTH_SHORT).show();

                setEmptyNoData(examRv, noDataIv, examItemAdapter.getItemCount() - 1);
            }
        });
    }
    /**
     * 无数据时显示的内容
     * @param recyclerView 列表
     * @param imageView 提示信息
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView,int itemCount){
        if(itemCount == 0){
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the filter panel, or closes it when it is already open. While it is open, swiping the
     * channel menu is turned off. The slide-in waits for a layout pass to measure the panel, then
     * moves it from minus its height to 0 over 200 ms. The layout listener removes itself first,
     * so it runs once per opening.
     */
    public void show(){
        if(isShow){
            hide();
        }else{
            mExamLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

            //显示弹出层
            ll_content_list_view.setVisibility(View.VISIBLE);
            view_mask_bg.setVisibility(View.VISIBLE);
            ll_content_list_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ll_content_list_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    panelHeight = ll_content_list_view.getHeight();
                    ObjectAnimator.ofFloat(ll_content_list_view,"translationY",-panelHeight,0).setDuration(200).start();
                }
            });
            rotateArrowUpAnimation(exam_arrow);
            // The filter list and its adapter are rebuilt each time the panel opens.
            setScreenAdapter();
            isShow = true;
        }
    }

    /**
     * Turns the arrow 180 degrees about its centre over 200 ms. fillAfter keeps it turned;
     * rotateArrowDownAnimation turns it back from 180 to 0.
     */
    public static void rotateArrowUpAnimation(ImageView iv) {
        if(iv != null){
            RotateAnimation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            iv.startAnimation(animation);
        }
    }

    public static void rotateArrowDownAnimation(ImageView iv) {
        if(iv != null){
            RotateAnimation animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            iv.startAnimation(animation);
        }
    }
    /**
     * Gives swiping back to the channel menu and slides the panel up by the stored panelHeight.
     * The panel stays VISIBLE but is moved above its own area, and show() makes it visible again.
     */
    public void hide() {
        mExamLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        isShow = false;
        view_mask_bg.setVisibility(View.GONE);
        rotateArrowDownAnimation(exam_arrow);
        //隐藏弹出层
        ObjectAnimator.ofFloat(ll_content_list_view,"translationY",0,-panelHeight).setDuration(200).start();
    }
    /**
     * Builds the four filter rows, whose third field is the value sent as ExamType. The selection
     * is restored from MyApplication, so a choice lasts across openings; without one, the first
     * row, "All", is marked.
     */
    public void setScreenAdapter() {
        List<FilterEntity> mScreenList = new ArrayList<>();

        FilterEntity filterEntity = new FilterEntity(R.mipmap.normal, "默认", "All");
        mScreenList.add(filterEntity);
        filterEntity = new FilterEntity(R.mipmap.green_face, "已过", "Finish");
        mScreenList.add(filterEntity);
        filterEntity = new FilterEntity(R.mipmap.red_face, "未过", "UnFinish");
        mScreenList.add(filterEntity);
        filterEntity = new FilterEntity(R.mipmap.gray_face, "未考", "UnJoin");
        mScreenList.add(filterEntity);
        screenAdapter = new ScreenAdapter(getActivity(), mScreenList);
        if(MyApplication.getInstance().getExamSelectFilterEntity() != null){
            screenAdapter.setSelectedEntity(MyApplication.getInstance().getExamSelectFilterEntity());
        }else{
            screenAdapter.setSelectedEntity(screenAdapter.getItem(0));
        }
        lv_screen.setAdapter(screenAdapter);
        lv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A pick is stored in MyApplication, closes the panel, and reloads page 1 with the
                // new filter value.
                screenAdapter.setSelectedEntity(screenAdapter.getItem(i));
                MyApplication.getInstance().setExamSelectFilterEntity(screenAdapter.getItem(i));
                hide();

                //加载考试列表
                examSrlt.setRefreshing(true);
                currentPage = 1;
                examFinishType = screenAdapter.getItem(i).getValue();
                getExamList(typeId, currentPage,examFinishType);
            }
        });
    }
    /**
     * EventBus delivers this method on the main thread because of its name. It updates the listed
     * exam at event.getIndex(). A Finish exam keeps the higher of its stored best score and the
     * new score. An UnFinish exam becomes Finish only on a pass and then takes the same check. Any
     * other status becomes Finish with the raw score on a pass, or UnFinish otherwise.
     */
    public void onEventMainThread(ExamResult event){
        String status = examItemAdapter.getItem(event.getIndex()).getStatus();
        if(status.equals("Finish")){
            String highScore = examItemAdapter.getItem(event.getIndex()).getHighScore();
            if(Double.parseDouble(highScore)<event.getScore()){
                // Formats to one decimal, for example 88.46 becomes "88.5". The branch at the end
                // stores the score unformatted, so 90.0 becomes "90.0".
                String result = String.format("%.1f", event.getScore());
                examItemAdapter.getItem(event.getIndex()).setHighScore(result);

            }
        }else if(status.equals("UnFinish")){
            if(event.getStatus()){
                examItemAdapter.getItem(event.getIndex()).setStatus("Finish");
                String highScore = examItemAdapter.getItem(event.getIndex()).getHighScore();
                if(Double.parseDouble(highScore)<event.getScore()){
                    String result = String.format("%.1f", event.getScore());
                    examItemAdapter.getItem(event.getIndex()).setHighScore(result);
                }
            }
        }else{
            if(event.getStatus()){
                examItemAdapter.getItem(event.getIndex()).setHighScore(""+event.getScore());
                examItemAdapter.getItem(event.getIndex()).setStatus("Finish");
            }else{
                examItemAdapter.getItem(event.getIndex()).setStatus("UnFinish");
            }
        }

        // The attempt number is copied in every case, and notifyDataSetChanged redraws all rows.
        examItemAdapter.getItem(event.getIndex()).setLattemptNumber(event.getLattemptNumber());
        LogUtils.e("zzzzzzzzzzzzzzzzzzzz",""+examItemAdapter.getItem(event.getIndex()).getLattemptNumber());
        examItemAdapter.notifyDataSetChanged();
    }

}
