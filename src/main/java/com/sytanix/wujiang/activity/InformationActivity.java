/*
 * Shows a paged list of articles for one channel, with a sliding left menu that holds a channel
 * tree of up to three levels. onCreate must bind the views in initViews and initSlidingmeau2
 * before initListener, because the listeners use the refresh layouts and the menu button found
 * there. Channel data comes back through the presenter into responseInformationChannelList, which
 * parseData turns into TreeNodes for the menu. Picking a node in onChannelClick changes the shared
 * mCurrentChannelID and resets currentPage, then calls getArticleInfoList. Pull-to-refresh,
 * scroll-to-end and the first load all use that same method, and its callbacks keep currentPage
 * and loadingMore in step.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.InfoItemAdapter;
import com.sytanix.wujiang.bean.ArticleInfo;
import com.sytanix.wujiang.bean.InformaticaChannelBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.present.InformationPresenter;
import com.sytanix.wujiang.treeview.MyNodeViewFactory;
import com.sytanix.wujiang.treeview.TreeNode;
import com.sytanix.wujiang.treeview.TreeView;
import com.sytanix.wujiang.treeview.TreeViewAdapter;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the presenter's information callback and as the tree view's click callback, so it
 * receives both channel lists and node clicks.
 */
public class InformationActivity extends BaseActivity implements ChnnelCallBack.InformationCallBack, ChnnelCallBack.TreeViewCallBack {


    ImageView noDataIv;
    private TextView info_title;//标题
    private String intent_title;
    InfoItemAdapter infoItemAdapter;
    RecyclerView infoRv;//列表
    SwipeRefreshLayout infoSrlt;
    LinearLayoutManager mLinearLayoutManager;
    RelativeLayout backRat;
    /**
     * Channel id sent as CategoryId on every article request; it is first read from the intent
     * extra and later replaced by onChannelClick.
     */
    private String mCurrentChannelID = "";
    RelativeLayout searchRat;
    private InformationPresenter informationPresenter;
    /**
     * One-based page number. Load-more raises it before the request, and a failed or empty page
     * lowers it again.
     */
    private int currentPage=1;
    /**
     * Set when a load-more request starts and cleared in both request callbacks, so a second
     * scroll to the end cannot start an overlapping request.
     */
    private boolean loadingMore = false;
    //层级
    private TreeViewAdapter adapter;
    private TreeView treeView;
    private RecyclerView left_rlv;
    private ImageButton info_mulu;
    /**
     * The three level nodes are scratch slots that parseData reuses; after parsing they hold only
     * the last node built at each level.
     */
    private TreeNode treeNode;//第一层级
    private TreeNode treeNode1;//第二层级
    private TreeNode treeNode2;//第三层级，最底层
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Intent intent = getIntent();
        if (intent != null) {
            mCurrentChannelID = intent.getStringExtra("mCurrentChannelID");
            intent_title = intent.getStringExtra("info_title");//标题
        }
        // The activity is added to the application's shared list here and removed in onDestroy, so
        // the list only holds live instances.
        MyApplication.activityList.add(this);

        initViews();//实例化控件
        if (!TextUtils.isEmpty(intent_title)) {
            info_title.setText(intent_title);//设置标题
        }


        // The presenter is created before loadDatas, which calls it straight away.
        informationPresenter = new InformationPresenter(this, this);

        initSlidingmeau2();
        initListener();//初始化控件事件监听

        loadDatas();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        MyApplication.activityList.remove(this);
    }

    //信息下面左侧数据（多级层级）
    private SlidingMenu mLeftMenu;
    private void initSlidingmeau2() {
        mLeftMenu = (SlidingMenu) findViewById(R.id.info_slidingmenulayout);

        //设置左右滑动菜单
        mLeftMenu.setMode(SlidingMenu.LEFT);
        //设置要使菜单滑动，触碰屏幕的范围
        mLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);  //TOUCHMODE_FULLSCREEN 全屏滑动


        //设置阴影图片的宽度
        mLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        //设置阴影图片
        mLeftMenu.setShadowDrawable(R.drawable.shadow);
        //设置滑动菜单的视图界面
        mLeftMenu.setMenu(R.layout.info_leftmenu);//设置菜单布局文件


        // These views are inside the menu layout set above, so they can only be found after
        // setMenu has run.
        left_rlv = (RecyclerView) findViewById(R.id.info_leftrcyView);//两级菜单
        info_mulu = (ImageButton) findViewById(R.id.info_mulu);//目录
        info_leftSrlt = (SwipeRefreshLayout) findViewById(R.id.info_leftSrlt);//松下刷新左侧
        info_leftSrlt.setColorSchemeColors(Color.RED);
    }



    public void initViews() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        info_title = (TextView) findViewById(R.id.info_title);//标题
        backRat = (RelativeLayout) findViewById(R.id.backRat);//返回-作为布局控件的点击事件
        searchRat = (RelativeLayout) findViewById(R.id.searchRat);//搜索-作为布局控件的点击事
        infoSrlt = (SwipeRefreshLayout) findViewById(R.id.infoSrlt);//下拉刷新
        infoRv = (RecyclerView) findViewById(R.id.infoRv);//列表
        infoSrlt.setColorSchemeColors(Color.RED);
        // Posted so the spinner is switched on after the current setup, marking the first load;
        // the request callbacks turn it off.
        infoSrlt.post(new Runnable() {//刷新
            @Override
            public void run() {
                infoSrlt.setRefreshing(true);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

        infoRv.setItemAnimator(new DefaultItemAnimator());
        infoRv.setLayoutManager(mLinearLayoutManager);
        infoItemAdapter = new InfoItemAdapter(getApplicationContext());
        infoRv.setAdapter(infoItemAdapter);

        // The adapter starts in the no-more state, and the scroll listener switches it to loading
        // only when a page is requested.
        infoItemAdapter.changeMoreStatus(InfoItemAdapter.NO_LOAD_MORE);//不再加载更多
    }


    public void initListener() {
        initPullRefresh();//刷新监听
        initLoadMoreListener();
        backRat.setOnClickListener(new View.OnClickListener() {//后退
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchRat.setOnClickListener(new View.OnClickListener() {//搜索
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InformationActivity.this, SearchActivity.class);
                intent.putExtra("SRARCH_TYPE", "information");
                startActivity(intent);
            }
        });
        info_mulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftMenu.toggle();
            }
        });
    }

    //下拉刷新
    public void initPullRefresh() {
        infoSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay the list goes back to page 1 and fetches the current
                // channel again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getArticleInfoList(currentPage, mCurrentChannelID);
                    }
                }, 500);


            }
        });
        info_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//松下刷新
            @Override
            public void onRefresh() {
                // Pulling down the left menu asks for the channel list again;
                // responseInformationChannelList stops the spinner and rebuilds the tree.
                informationPresenter.getInformationChannelList();//左侧两级菜单
            }
        });
    }

    //初始化上拉加载监听
    private void initLoadMoreListener() {
        infoRv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A page is requested only when scrolling stops on the last adapter item and no
                // refresh or load-more is running. For example, with 11 items and last visible
                // position 10, 10 + 1 == 11 passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == infoItemAdapter.getItemCount()
                        && !infoSrlt.isRefreshing() && !loadingMore) {
                    //设置状态：正在加载更多
                    infoItemAdapter.changeMoreStatus(InfoItemAdapter.PULLUP_LOAD_MORE);
                    loadingMore = true;
                    // The page number goes up before the request; onFailure and the empty-page
                    // branch of onSuccess bring it back down.
                    currentPage++;
                    getArticleInfoList(currentPage, mCurrentChannelID);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Records the last visible position on every scroll, so the idle check above
                // compares against a current value.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    //进入界面就进行网络请求
    public void loadDatas() {
        informationPresenter.getInformationChannelList();//获取栏目列表

        // The first article request runs 500 ms after the channel-list request and uses the page
        // and channel id held at that time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getArticleInfoList(currentPage, mCurrentChannelID);
            }
        }, 500);
    }


    //某一栏目的数据
    public void getArticleInfoList(final int currentPage, String mCurrentChannelID) {
        String url = "https://portal.example/WebApi/mobile/GetArticleInfoList?";
        Map<String, String> headMap = new HashMap<>();
        // String concatenation turns a null sign into the text "null" rather than dropping the
        // header.
        headMap.put("ASPXAUTH", "" +User.getInstance().getSign());
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("CategoryId", mCurrentChannelID);
        paramsMap.put("CategoryCode", "");
        paramsMap.put("Keyword", "");
        paramsMap.put("page", "" + currentPage);
        // Ten rows are asked for per page.
        paramsMap.put("Rows", "" + 10);
        HttpInfo info = HttpInfo.Builder()
                .setUrl(url)
                .addHeads(headMap)
                .addParams(paramsMap)
                .build();
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(this)
                .doPostAsync(info, new com.minovio.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        loadingMore = false;
                        if (infoSrlt.isRefreshing()) {
                            infoSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();

                        LogUtils.e("getArticleInfoList", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" shows the logged-out dialog and leaves the list and
                        // empty view as they are.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(InformationActivity.this);
                        } else {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jsonObject1.getJSONArray("List");
                            List<ArticleInfo> articleInfos = JsonUitl.stringToList(jsonArray.toString(), ArticleInfo.class);

                            // Page 1 results go to AddHeaderItem and later pages go to
                            // AddFooterItem.
                            if (currentPage == 1) {
                                infoSrlt.setRefreshing(false);
                                infoItemAdapter.AddHeaderItem(articleInfos);
                            } else {
                                infoItemAdapter.AddFooterItem(articleInfos);
                                // When a later page comes back empty, the page is lowered so the
                                // next scroll to the end asks for the same page again, and a toast
                                // is shown.
                                if (articleInfos.size() == 0) {
                                    InformationActivity.this.currentPage = currentPage - 1;
                                    infoItemAdapter.changeMoreStatus(InfoItemAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            infoItemAdapter.changeMoreStatus(InfoItemAdapter.NO_LOAD_MORE);
                            // The adapter count minus one is passed as the count, so an adapter
                            // holding one item counts as empty and shows noDataIv.
                            setEmptyNoData(infoRv, noDataIv, infoItemAdapter.getItemCount() - 1);
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        loadingMore = false;
                        if (infoSrlt.isRefreshing()) {
                            infoSrlt.setRefreshing(false);
                        }
                        // Page 1 is never lowered; a failed later page lowers the field to one
                        // below the page asked for.
                        if (currentPage > 1) {
                            InformationActivity.this.currentPage = currentPage - 1;
                        }
                        showToast(info.getRetDetail());
                        setEmptyNoData(infoRv, noDataIv, infoItemAdapter.getItemCount() - 1);
                    }
                });
    }

    //判断数据的数量，无数据的显示
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int count) {
        // With zero items the list is hidden and the placeholder image is shown; any other count
        // does the reverse.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void responseInformationList(List<ArticleInfo> ArticleInfos) {

    }

    //信息左侧栏目


    SwipeRefreshLayout info_leftSrlt;//松下刷新左侧

    //回调到此方法:服务端获取的栏目列表
    @Override
    public void responseInformationChannelList(List<InformaticaChannelBean> data) {//服务端的栏目列表信息
        // Stops the menu spinner on every reply, including a null list, which leaves the current
        // tree in place.
        if (info_leftSrlt.isRefreshing()) {
            info_leftSrlt.setRefreshing(false);
        }
        if (data != null) {
            parseData(data);
        }
    }

    //左侧树形菜单点击事件--加载右侧栏目的数据
    @Override
    public void onChannelClick(TreeNode channelBean) {

        if (channelBean != null) {
            //得到点击的栏目ID，去加载数据
            LogUtils.e("onChannelClick", channelBean.getValue() + "--" + channelBean.getChildren());
            // The node's channel id becomes the current channel, and the list starts again from
            // page 1 for it.
            mCurrentChannelID = "" + channelBean.getChannelId();
            currentPage = 1;
            getArticleInfoList(currentPage, mCurrentChannelID);
            info_title.setText(channelBean.getValue().toString());

            // Only a leaf node closes the menu and shows the list spinner. A node with children
            // leaves the menu open, though its articles are still requested.
            if (!channelBean.hasChild()) {//如果没有子节点的话
                mLeftMenu.toggle();//点击完进行关闭层级列表
                infoSrlt.setRefreshing(true);
            }

        }
    }

    //解析左侧栏目数据(栏目标题（栏目名称），栏目+信息)
    private void parseData(List<InformaticaChannelBean> dataList) {
        TreeNode root = TreeNode.root();//根节点

        for (int i=0;i<dataList.size();i++) {
            InformaticaChannelBean courseChannelInfo =  dataList.get(i);
            if(courseChannelInfo.getParentId()==0){//一级栏目
                treeNode = new TreeNode(courseChannelInfo.getName());  //第一层级
                treeNode.setChannelId(courseChannelInfo.getId());
                treeNode.setLevel(0);
                for(int j=0;j<dataList.size();j++){//第二层级
                    int parent_channel_id1 = courseChannelInfo.getId();
                    InformaticaChannelBean courseChannelInfo1 = dataList.get(j);//两级第二层
                    if(courseChannelInfo1.getParentId() == parent_channel_id1){//第二层父id
                        treeNode1 = new TreeNode(courseChannelInfo1.getName());//获取子节点栏目名字
                        treeNode1.setChannelId(courseChannelInfo1.getId());
                        treeNode1.setLevel(1);
                        for(int k=0;k<dataList.size();k++){//第三层
                            int channel_id2= courseChannelInfo1.getId();
                            InformaticaChannelBean courseChannelInfo2 = dataList.get(k);//子节点的子节点
                            if(courseChannelInfo2.getParentId()==channel_id2){
                                treeNode2=new TreeNode(courseChannelInfo2.getName());//第三层
                                treeNode2.setLevel(2);
                                treeNode2.setChannelId(courseChannelInfo2.getId());
                                treeNode1.addChild(treeNode2);
                            }
                        }
                        // A second-level node is attached only after all its third-level children
                        // have been added to it.
                        treeNode.addChild(treeNode1);
                    }

                }
                root.addChild(treeNode);              //根节点添加节点
                Log.e("root",treeNode.getValue().toString());
            }


        }

        MyNodeViewFactory treeNodeFactory = new MyNodeViewFactory();

        // A new tree view and adapter are built from the fresh root on every parse, so the
        // previous tree is replaced rather than merged.
        treeView = new TreeView(root, this, treeNodeFactory);
        // Turning off motion event splitting stops two tree rows from taking touches at once.
        left_rlv.setMotionEventSplittingEnabled(false);
        left_rlv.setLayoutManager(new LinearLayoutManager(this));
        // The activity, which implements the tree-click callback interface, goes in as the last
        // argument.
        adapter = new TreeViewAdapter(this, root, treeNodeFactory,InformationActivity.this);
        adapter.setTreeView(treeView);
        left_rlv.setAdapter(adapter);

    }
}
