/*
 * Shows a paged, two-column grid of productions, with a sliding left menu that holds a channel
 * tree. Pull-to-refresh, the newest/hot tabs and channel clicks all reset to page 1 and call
 * getProductionInfoList; scrolling to the bottom requests the next page. The fields currentPage,
 * isLoadingMore, mCurrentChannelID and CategoryCode are the shared query state. Every request
 * reads them, and the HTTP callbacks change them. The presenter loads the channel list, parseData
 * builds it into a tree of up to three levels, and the tree adapter reports clicks back through
 * onChannelClick.
 */
package com.sytanix.wujiang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.ProductionAdapter;
import com.sytanix.wujiang.bean.ProductionBean;
import com.sytanix.wujiang.bean.ProductionChannelBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.present.ProductionPresenter;
import com.sytanix.wujiang.treeview.MyNodeViewFactory;
import com.sytanix.wujiang.treeview.TreeNode;
import com.sytanix.wujiang.treeview.TreeView;
import com.sytanix.wujiang.treeview.TreeViewAdapter;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for both the presenter (responseProductionChannelList) and the
 * tree adapter (onChannelClick), so both pass this activity in when they are constructed.
 */
public class ProductionsActivity  extends BaseActivity implements ChnnelCallBack.ProductionCallBack, ChnnelCallBack.TreeViewCallBack {
    RelativeLayout backRat;
    RelativeLayout searchRat;
    TextView newest_column_tx, hotest_column_tx;
    private ImageButton productions_mulu_Iv;
    SwipeRefreshLayout production_Srlt;
    SwipeRefreshLayout production_leftSrlt;
    TextView productions_title;
    ImageView noDataIv;
    private SlidingMenu mLeftMenu;
    RecyclerView production_RV;
    ProductionAdapter productionAdapter;
    LinearLayoutManager mLinearLayoutManager;
    private ImageView newest_column_cursor1;
    private ImageView hotest_column_cursor2;
    private ProductionPresenter productionPresenter;
    private RecyclerView left_rlv;
    /**
     * The page most recently requested. Load-more raises it before sending, and onFailure or an
     * empty later page lowers it again, so the next bottom scroll asks for the same page.
     */
    private int currentPage = 1;
    /**
     * Set just before a load-more request and cleared at the start of both HTTP callbacks, so
     * repeated idle scroll events cannot send a second request for the same page.
     */
    private boolean isLoadingMore = false;//上拉加载的请求还未返回
    /**
     * Sent as CategoryId in every list request; it stays empty until onChannelClick stores the
     * clicked node's id.
     */
    private String mCurrentChannelID = "";
    private String CategoryCode = "1";//1最新 0热点
    /**
     * Scratch references that parseData reuses while building each level of the channel tree.
     */
    private TreeNode treeNode;
    private TreeNode treeNode1;
    private TreeNode treeNode2;
    private TreeView treeView;
    private TreeViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productions);
        // Registers the activity in the shared list; onDestroy removes it again.
        MyApplication.activityList.add(this);
        //初始化当前页面的presenter
        productionPresenter = new ProductionPresenter(this, this);
        // These three calls must run in this order, because initListener attaches listeners to
        // views that initViews and initSlidingmenu look up, and null fields would throw there.
        initViews();
        //初始化Slidingmenu
        initSlidingmenu();
        initListener();
    }

    @Override
    protected void onResume() {
        // Each resume reloads both the channel tree and page 1 of the list, so returning from
        // SearchActivity refreshes the screen.
        super.onResume();
        //加载列表信息
        loadDatas();
    }

    private void initViews() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        searchRat = (RelativeLayout) findViewById(R.id.searchRat);
        productions_title = (TextView) findViewById(R.id.productions_title);
        //下拉加载
        production_Srlt = (SwipeRefreshLayout) findViewById(R.id.production_Srlt);
        production_Srlt.setColorSchemeColors(Color.RED);
        // Posted to the view's queue so the spinner is switched on once the layout is attached;
        // the spinner is switched off in the page-1 success path or in onFailure.
        production_Srlt.post(new Runnable() {
            @Override
            public void run() {
                //进入页面自动下拉刷新
                production_Srlt.setRefreshing(true);
            }
        });
        // productionAdapter的实例化
        productionAdapter = new ProductionAdapter(getApplicationContext());
        // 没有更多更多，初次进入时影藏上拉加载条
        productionAdapter.changeMoreStatus(ProductionAdapter.NO_LOAD_MORE);
        // The adapter starts in the NO_LOAD_MORE state, so no load-more indicator shows until a
        // bottom scroll sets PULLUP_LOAD_MORE.
        production_RV = (RecyclerView) findViewById(R.id.production_RV);
        production_RV.setItemAnimator(new DefaultItemAnimator());
        // Two columns. The scroll listener later casts this manager to LinearLayoutManager, which
        // works because GridLayoutManager extends it.
        final GridLayoutManager lm = new GridLayoutManager(this, 2);
        production_RV.setLayoutManager(lm);
        production_RV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Items of view type 1 get only a 10px bottom gap, and every other item gets 10px
                // on all four sides, so neighbouring grid cells end up 20px apart.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                if (productionAdapter.getItemViewType(position) == 1) {
                    LogUtils.e("Adapter_addItemDecoration");
                    outRect.set(0, 0, 0, 10);
                } else {
                    outRect.set(10, 10, 10, 10);
                }
            }
        });
        // 设置adapter
        production_RV.setAdapter(productionAdapter);
        // 最新热点切换
        newest_column_tx = (TextView) findViewById(R.id.newest_column_tx);
        hotest_column_tx = (TextView) findViewById(R.id.hotest_column_tx);
        newest_column_cursor1 = (ImageView) findViewById(R.id.newest_column_cursor1);
        hotest_column_cursor2 = (ImageView) findViewById(R.id.hotest_column_cursor2);
    }

    //根据位置加载GridSpace
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * spanCount is the number of columns, spacing is the total gap in pixels, and includeEdge
         * chooses whether the outer edges also get a full gap.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The column comes from the adapter position alone, so this assumes every item takes
            // exactly one span.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // With the outer edge included, for example spanCount 2 and spacing 10: column 0 gets
            // left 10 and right 5, column 1 gets left 5 and right 10. The outer edges get the full
            // 10, and the middle gap is 5 + 5 = 10. Only the first row gets a top gap, and every
            // row gets a bottom gap.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, for spanCount 2 and spacing 10: column 0 gets left 0 and right 5,
                // column 1 gets left 5 and right 0. Every row except the first gets a top gap of
                // 10, so rows sit 10 apart.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    //初始化SlidingLeftMenu
    private void initSlidingmenu() {
        mLeftMenu = (SlidingMenu) findViewById(R.id.productions_slidingmenulayout);
        mLeftMenu.setMode(SlidingMenu.LEFT);// 设置菜单在左边
        // 设置触摸屏幕的模式,这里设置为全屏
        mLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        mLeftMenu.setShadowDrawable(R.drawable.shadow);
        // setMenu must come before the lookups below, because the left RecyclerView and its
        // refresh layout are part of the inflated menu layout.
        mLeftMenu.setMenu(R.layout.info_leftmenu);
        left_rlv = (RecyclerView) findViewById(R.id.info_leftrcyView);
        production_leftSrlt = (SwipeRefreshLayout) findViewById(R.id.info_leftSrlt);
        production_leftSrlt.setColorSchemeColors(Color.RED);
        productions_mulu_Iv = (ImageButton) findViewById(R.id.productions_mulu_Iv);
    }

    //下拉刷新
    private void initPullRefresh() {
        production_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //设置当前加载页为第一页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500ms after the pull; it resets to page 1 and keeps the current
                        // channel and category.
                        currentPage = 1;
                        getProductionInfoList(currentPage, mCurrentChannelID, CategoryCode);
                    }
                }, 500);
            }
        });
        //Slidingmenu下拉加载
        production_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only reloads the channel list; responseProductionChannelList turns this spinner
                // off when the result arrives.
                productionPresenter.getProductionTypeInfoList();
            }
        });
    }

    //上拉加载
    private void initLoadMoreListener() {
        production_RV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // 最后一个可见Item的位置
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部，并且没有在刷新
                    if (lastVisibleItem + 1 == productionAdapter.getItemCount() && !production_Srlt.isRefreshing() && !isLoadingMore) {
                        // The request is sent only when the last visible position equals the
                        // adapter count minus one, the main list is not refreshing, and no
                        // load-more is already pending.
                        isLoadingMore = true;
                        // 设置正在加载更多
                        productionAdapter.changeMoreStatus(ProductionAdapter.PULLUP_LOAD_MORE);
                        // The page is raised before the request so the callback knows which page
                        // this was; on failure it is rolled back.
                        currentPage = currentPage + 1;
                        getProductionInfoList(currentPage, mCurrentChannelID, CategoryCode);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only records the last visible position. The decision to load is left to the idle
                // state, so one fling triggers at most one check.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void initListener() {
        //下拉刷新，自动加载
        initPullRefresh();
        initLoadMoreListener();
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductionsActivity.this, SearchActivity.class);
                // The extra key is spelled as it stands here, and SearchActivity must read the
                // same key.
                intent.putExtra("SRARCH_TYPE", "production");
                startActivity(intent);
            }
        });
        productions_mulu_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftMenu.toggle();
            }
        });
        //最新
        newest_column_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps mCurrentChannelID, so switching tabs filters the selected channel instead
                // of leaving it.
                CategoryCode = "1";
                currentPage = 1;
                production_Srlt.setRefreshing(true);
                newest_column_tx.setTextColor(Color.parseColor("#07bfff"));
                hotest_column_tx.setTextColor(Color.parseColor("#000000"));
                newest_column_cursor1.setVisibility(View.VISIBLE);
                hotest_column_cursor2.setVisibility(View.GONE);
                // Passes page 1 as a literal, matching the currentPage reset above; the page-1
                // success path then hands the result to AddHeaderItem and stops the spinner.
                getProductionInfoList(1, mCurrentChannelID, CategoryCode);
            }
        });
        //热门
        hotest_column_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the newest tab with the colours and cursors reversed, and also keeps the
                // current channel.
                CategoryCode = "0";
                currentPage = 1;
                production_Srlt.setRefreshing(true);
                hotest_column_tx.setTextColor(Color.parseColor("#07bfff"));
                newest_column_tx.setTextColor(Color.parseColor("#000000"));
                hotest_column_cursor2.setVisibility(View.VISIBLE);
                newest_column_cursor1.setVisibility(View.GONE);
                getProductionInfoList(1, mCurrentChannelID, CategoryCode);
            }
        });
    }

    private void loadDatas() {
        //获取左侧菜单列表
        productionPresenter.getProductionTypeInfoList();
        // The 500ms delay gives the presenter's channel request a head start. Page 1 is set inside
        // the runnable because a load-more may have raised the field in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                getProductionInfoList(currentPage, mCurrentChannelID, CategoryCode);
            }
        }, 500);
    }

    //获取作品列表
    private void getProductionInfoList(final int currentPage, String CategoryID, String CategoryCode) {
        String url = "https://www.service.example/WebApi/mobile/GetProductionInfoList?";
        //设置请求的参数列表
        Map<String, String> params = new HashMap<String, String>();
        params.put("CategoryId", CategoryID);
        params.put("CategoryCode", CategoryCode);
        params.put("Keyword", "");
        // Page is sent as a decimal string, and Rows fixes the page size at 10, so a later page
        // returns at most 10 items.
        params.put("Page", currentPage + "");
        params.put("Rows", "10");
        params.put("StartTime", "");
        params.put("EndTime", "");
        //设置头信息
        Map<String, String> map = new HashMap<String, String>();
        // Concatenating with "" turns a null sign into the text "null" rather than leaving the
        // header out.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().setCacheType(2)
                .build(this).doPostAsync(HttpInfo.Builder()
                        .addHeads(map)
                        .setUrl(url)
                        .addParams(params)
                        .build(),
                new com.minovio.callback.Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        isLoadingMore = false;
                        // Inside this callback, the bare name currentPage means the final
                        // parameter (the page requested), so the field is reached through
                        // ProductionsActivity.this. Page 1 is never lowered.
                        if (ProductionsActivity.this.currentPage > 1) {
                            ProductionsActivity.this.currentPage--;//这一页没有加载到，下次重新请求
                        }
                        production_Srlt.setRefreshing(false);
                        String result = info.getRetDetail();
                        LogUtils.e("getProductionInfoList", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        isLoadingMore = false;
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" opens the logout dialog and leaves the list as it is;
                        // any other Type is parsed as data.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(ProductionsActivity.this);
                        } else {
                            JSONObject object = jsonObject.getJSONObject("Data");
                            LogUtils.e("jsonArray", object.optJSONArray("List").toString());
                            Gson gson = new Gson();
                            // An anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds ProductionBean objects instead of plain maps.
                            Type type1 = new TypeToken<List<ProductionBean>>() {
                            }.getType();
                            List<ProductionBean> productionLists = gson.fromJson(object.get("List").toString(), type1);
                            // This is the requested page, not the field. Page 1 replaces the list
                            // through AddHeaderItem and stops the spinner, while later pages are
                            // appended through AddFooterItem.
                            if (currentPage == 1) {
                                production_Srlt.setRefreshing(false);
                                productionAdapter.AddHeaderItem(productionLists);
                            } else {
                                //上拉加载，添加到list表尾
                                productionAdapter.AddFooterItem(productionLists);
                                //如果返回的记录条数为0，说明数据已经全部加载完毕
                                if (productionLists.size() == 0) {
                                    // An empty later page means the end of the data. Rolling the
                                    // field back makes the next bottom scroll ask for that same
                                    // page again, and the status is set to NO_LOAD_MORE either
                                    // way.
                                    if (ProductionsActivity.this.currentPage > 1) {
                                        ProductionsActivity.this.currentPage--;//没有这一页，下次还请求它
                                    }
                                    //设置控件的状态为没有数据加载
                                    productionAdapter.changeMoreStatus(ProductionAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            //设置加载状态为无
                            productionAdapter.changeMoreStatus(ProductionAdapter.NO_LOAD_MORE);
                            //设置Nodata的显示
                            setEmptyNoData(production_RV, noDataIv, productionAdapter.getItemCount() - 1);
                            LogUtils.e("getProductionInfoList", result);
                        }
                    }
                });
    }

    //设置Nodata的显示
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int itemCount) {
        // The success path passes the adapter count minus one. For example, an adapter reporting 1
        // row gives 0 here, which hides the list and shows the no-data image.
        if (itemCount == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void responseProductionInfoList(List<ProductionBean> productionBeanList) {

    }

    //获取作品类别列表回调接口
    @Override
    public void responseProductionChannelList(List<ProductionChannelBean> productionChannelBeans) {
        //判断当前Srlt是否有下拉加载，有就关掉
        if (production_leftSrlt.isRefreshing()) {
            // Only stops the left menu's spinner when a pull on it started this load; a load
            // started from onResume leaves it untouched.
            production_leftSrlt.setRefreshing(false);
        }
        //获取数据后进行解析
        if (productionChannelBeans != null)
            parseData(productionChannelBeans);
    }

    //解析左侧列表数据
    private void parseData(List<ProductionChannelBean> productionChannelBeans) {
        // Builds at most three levels by rescanning the whole list at each level. Roots are
        // entries with parentId 0, level 1 entries have a root's channelId as their parent, and
        // level 2 entries have a level 1 channelId as their parent. Deeper entries, or entries
        // whose parent is not reachable this way, are left out. For n entries this costs up to n³
        // comparisons.
        final TreeNode root = TreeNode.root();
        for (int i = 0; i < productionChannelBeans.size(); i++) {
            ProductionChannelBean productionChannelBean = productionChannelBeans.get(i);
            if (productionChannelBean.getParentId() == 0) {
                treeNode = new TreeNode(productionChannelBean.getChannelName());
                treeNode.setChannelId(productionChannelBean.getChannelId());
                treeNode.setLevel(0);
                for (int j = 0; j < productionChannelBeans.size(); j++) {
                    // Matches on channelId, so an entry is attached under every matching parent
                    // that the scan visits.
                    if (productionChannelBeans.get(j).getParentId() == productionChannelBean.getChannelId()) {
                        treeNode1 = new TreeNode(productionChannelBeans.get(j).getChannelName());
                        treeNode1.setChannelId(productionChannelBeans.get(j).getChannelId());
                        treeNode1.setLevel(1);
                        for (int k = 0; k < productionChannelBeans.size(); k++) {
                            if (productionChannelBeans.get(k).getParentId() == productionChannelBeans.get(j).getChannelId()) {
                                treeNode2 = new TreeNode(productionChannelBeans.get(k).getChannelName());
                                treeNode2.setLevel(2);
                                treeNode2.setChannelId(productionChannelBeans.get(k).getChannelId());
                                treeNode1.addChild(treeNode2);
                            }
                        }
                        treeNode.addChild(treeNode1);
                    }
                }
                // Roots are added in list order, and their children follow list order too.
                root.addChild(treeNode);
                Log.e("root", treeNode.getValue().toString());
            }
        }
        //设置自定义目录结构
        MyNodeViewFactory myNodeViewFactory = new MyNodeViewFactory();
        // A new TreeView and adapter are built on every response, replacing the previous tree and
        // its expanded state.
        treeView = new TreeView(root, this, myNodeViewFactory);
        // 禁止多指同时分发触摸事件
        left_rlv.setMotionEventSplittingEnabled(false);
        left_rlv.setLayoutManager(new LinearLayoutManager(this));
        // Passes this activity as the click callback, which makes onChannelClick receive the
        // selected node.
        adapter = new TreeViewAdapter(this, root, myNodeViewFactory, this);
        adapter.setTreeView(treeView);
        left_rlv.setAdapter(adapter);
    }

    @Override
    public void onProductionDetail(ProductionBean productionBean) {

    }

    //左菜单导航被点击刷新production_Srlt
    @Override
    public void onChannelClick(TreeNode treeNode) {
        // Any clicked node, whether it is a parent or a leaf, reloads page 1 for that channel and
        // sets the title to the node's value.
        if (treeNode != null) {
            LogUtils.e("onChannelClick", treeNode.getValue() + "--" + treeNode.getChildren());
            // Stored as a string so it can go straight into the CategoryId parameter.
            mCurrentChannelID = treeNode.getChannelId() + "";
            currentPage = 1;
            getProductionInfoList(currentPage, mCurrentChannelID, CategoryCode);
            productions_title.setText(treeNode.getValue().toString());
            // Only a leaf closes the menu and starts the spinner, so for a node with children the
            // menu stays open.
            if (!treeNode.hasChild()) {
                mLeftMenu.toggle();
                production_Srlt.setRefreshing(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate added, so the shared list does not keep a finished
        // activity.
        MyApplication.activityList.remove(this);
    }
}
