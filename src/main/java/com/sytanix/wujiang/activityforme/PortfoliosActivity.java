/*
 * Shows the user's records from the GetUserRecordList endpoint as a paged list, with
 * pull-to-refresh, load-more when scrolling reaches the end, and a drop-down sort panel. onCreate
 * builds the views and listeners, and onStart reloads page 1 each time the screen becomes visible.
 * Every load goes through getPortfoliosList. Its callback reads the shared currentPage to decide
 * between the header path (page 1) and the footer path (later pages), then updates the empty-state
 * image. The sort panel stores its choice in orderType and orderDesc, and every later request
 * reuses them. The panel's selected row is also kept in MyApplication so it can be restored when
 * the panel reopens.
 */
package com.sytanix.wujiang.activityforme;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.PortfoliosAdapter;
import com.sytanix.wujiang.adapter.ScreenAdapter;
import com.sytanix.wujiang.bean.FilterEntity;
import com.sytanix.wujiang.bean.PortfolioBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ProgressDlgUtil;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortfoliosActivity extends BaseActivity {

    RelativeLayout backRat;
    ProgressDialog progressDialog;
    /**
     * Page of the request in flight. Load-more increments it before requesting and onFailure
     * decrements it again. The response callback compares it with 1 to choose how results are
     * added.
     */
    int currentPage = 1;
    RecyclerView portfoliosRv;
    PortfoliosAdapter portfoliosAdapter;
    SwipeRefreshLayout portfoliosSrLat;
    LinearLayout portfoliosscreenLst;
    ImageView pullIv;
    /**
     * Whether the sort panel is open; show() uses it to toggle between opening and hide().
     */
    boolean isShow;
    View view_mask_bg;
    LinearLayout ll_content_list_view;
    ListView lv_screen;
    ScreenAdapter screenAdapter;
    /**
     * Height of the sort panel, measured in show()'s layout listener. hide() reuses it to slide
     * the panel up by exactly that amount.
     */
    private int panelHeight;
    String orderType = "1";
    String orderDesc = "desc";
    /**
     * orderTypes and orderDescs are indexed by the row picked in the sort panel, so their order
     * must match the four entries built in setScreenAdapter. For example, row 2 (学分降序) sends
     * OrderType "2" and OrderDesc "desc".
     */
    String[] orderTypes = new String[]{"1", "1", "2", "2", };
    String[] orderDescs = new String[]{"desc", "asc", "desc", "asc", };
    String examFinishType;
    String  TypeId;
    /**
     * Row picked in the sort panel, read by the delayed runnable 500 ms later to look up the sort
     * arrays.
     */
    int selectedFilterIndex;
    private ImageView noDataIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolios);
        // Registers this activity in the application-wide list; onDestroy removes it again.
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    /**
     * Requests currentPage with 10 rows, an empty time range and the current sort.
     */
    public void loadDatas() {
        getPortfoliosList(currentPage, 10, "", "", orderType, orderDesc);
    }
    public void initListener() {
        initPullRefresh();
        initLoadMoreListener();
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        portfoliosscreenLst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show();
            }
        });
        view_mask_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }



    /**
     * Runs on every return to the screen. It clears the stored panel selection and reloads page 1,
     * so the callback takes the page-1 path; orderType and orderDesc keep their earlier values.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.getInstance().setExamSelectFilterEntity(null);
        examFinishType = "";
        currentPage = 1;
        loadDatas();
    }


    public void initViews() {
        // The dialog is shown at once and dismissed by whichever response callback arrives first.
        progressDialog = ProgressDlgUtil.showPD(this, "   正在获取......");
        view_mask_bg = findViewById(R.id.view_mask_bg);
        ll_content_list_view = (LinearLayout) findViewById(R.id.ll_content_list_view);
        lv_screen = (ListView) findViewById(R.id.lv_screen);
        view_mask_bg.setVisibility(View.GONE);
        ll_content_list_view.setVisibility(View.GONE);
        portfoliosscreenLst = (LinearLayout) findViewById(R.id.portfoliosscreenLst);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        pullIv = (ImageView) findViewById(R.id.pullIv);
        portfoliosSrLat = (SwipeRefreshLayout) findViewById(R.id.portfoliosSrLat);
        portfoliosRv = (RecyclerView) findViewById(R.id.portfoliosRv);
        portfoliosSrLat.setColorSchemeColors(Color.RED);
        portfoliosRv.setItemAnimator(new DefaultItemAnimator());
        portfoliosRv.setLayoutManager(new LinearLayoutManager(this));
        portfoliosAdapter = new PortfoliosAdapter(this);
        portfoliosRv.setAdapter(portfoliosAdapter);
        // The footer starts without a load-more indicator; the scroll listener switches it to
        // PULLUP_LOAD_MORE before requesting the next page.
        portfoliosAdapter.changeMoreStatus(PortfoliosAdapter.NO_LOAD_MORE);
        // The spinner is visible from the start and is cleared by the page-1 response or by a
        // failure.
        portfoliosSrLat.setRefreshing(true);
        noDataIv =(ImageView)findViewById(R.id.portfolios_noDataIv);
    }

    public void initPullRefresh() {
        portfoliosSrLat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms, then resets to page 1 so the callback handles the result as a
                // fresh first page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getPortfoliosList(currentPage, 10, "", "", orderType, orderDesc);
                    }
                }, 500);
            }
        });
    }

    private void initLoadMoreListener() {
        portfoliosRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops while the last adapter position is on screen; for
                // example, lastVisibleItem 10 with 11 items gives 10 + 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == portfoliosAdapter.getItemCount()) {
                    // Skipped during a refresh, so a page-1 reload and a load-more request are not
                    // issued together.
                    if (!portfoliosSrLat.isRefreshing()) {
                        portfoliosAdapter.changeMoreStatus(PortfoliosAdapter.PULLUP_LOAD_MORE);
                        currentPage++;
                        getPortfoliosList(currentPage, 10, "", "", orderType, orderDesc);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Recorded on every scroll so the idle check above has the latest position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * Closes the panel by sliding it up by panelHeight over 200 ms. The panel itself stays VISIBLE
     * and is only moved off-screen; the mask is hidden and the arrow turned back.
     */
    public void hide() {
        isShow = false;
        view_mask_bg.setVisibility(View.GONE);
        rotateArrowDownAnimation(pullIv);
        portfoliosAdapter.setIsShowScreen(false);
        ObjectAnimator
                .ofFloat(ll_content_list_view, "translationY", 0F, -panelHeight)
                .setDuration(200).start();
    }

    /**
     * Rebuilds the four sort entries each time the panel opens. The highlighted row comes from the
     * selection stored in MyApplication, or row 0 when none is stored, as after onStart.
     */
    public void setScreenAdapter() {
        List<FilterEntity> filterEntityList = new ArrayList<>();
        filterEntityList.add(new FilterEntity("TimeDesc", "时间降序"));
        filterEntityList.add(new FilterEntity("TimeAsc", "时间升序"));
        filterEntityList.add(new FilterEntity("CreditDesc", "学分降序"));
        filterEntityList.add(new FilterEntity("CreditAsc", "学分升序"));
        screenAdapter = new ScreenAdapter(this, filterEntityList);
        if (MyApplication.getInstance().getExamSelectFilterEntity() != null) {
            screenAdapter.setSelectedEntity(MyApplication.getInstance().getExamSelectFilterEntity());
        } else {
            screenAdapter.setSelectedEntity(screenAdapter.getItem(0));
        }
        lv_screen.setAdapter(screenAdapter);
        lv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Stores the choice application-wide so the next show() highlights it.
                MyApplication.getInstance().setExamSelectFilterEntity(screenAdapter.getItem(i));
                screenAdapter.setSelectedEntity(screenAdapter.getItem(i));
                examFinishType = screenAdapter.getItem(i).getValue();
                hide();
                portfoliosSrLat.setRefreshing(true);
                selectedFilterIndex = i;
                // After 500 ms, applies the sort for the picked row and reloads from page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        orderType = orderTypes[selectedFilterIndex];
                        orderDesc = orderDescs[selectedFilterIndex];
                        getPortfoliosList(currentPage, 10, "", "", orderType, orderDesc);
                    }
                }, 500);

            }
        });
    }

    /**
     * 旋转箭头向上动画
     */
    public static void rotateArrowUpAnimation(ImageView iv) {
        if (iv != null) {
            // Turns the image from 0 to 180 degrees about its centre; setFillAfter keeps it turned
            // after the 200 ms animation.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
            iv.startAnimation(rotateAnimation);
        }
    }

    /**
     * 旋转箭头向下动画
     */
    public static void rotateArrowDownAnimation(ImageView iv) {
        if (iv != null) {
            RotateAnimation rotateAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
            iv.startAnimation(rotateAnimation);
        }
    }

    /**
     * Toggles the panel: closes it if open, otherwise makes it visible, rebuilds its list and
     * marks it open.
     */
    public void show() {
        if (isShow) {
            hide();
        } else {
            ll_content_list_view.setVisibility(View.VISIBLE);
            view_mask_bg.setVisibility(View.VISIBLE);
            // The panel's height is only known after layout, so a one-shot listener removes itself
            // on first call, measures the height, then slides the panel from -panelHeight down to
            // 0.
            ll_content_list_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ll_content_list_view.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    panelHeight = ll_content_list_view.getHeight();
                    ObjectAnimator
                            .ofFloat(ll_content_list_view, "translationY",
                                    -panelHeight, 0).setDuration(200).start();
                }
            });
            rotateArrowUpAnimation(pullIv);
            setScreenAdapter();
            isShow = true;
            portfoliosAdapter.setIsShowScreen(true);
        }
    }
    /**
     * Posts paging and sort parameters, with the user's sign sent in the ASPXAUTH header. On
     * success it parses Data.List into PortfolioBean items and hands them to the adapter. A Type
     * of "401" opens the logout dialog instead and leaves the list untouched.
     */
    public void getPortfoliosList(int Page, int Rows, String StartTime, String EndTime, String OrderType, String OrderDesc) {
        String url = "https://www.study-center.example/WebApi/mobile/GetUserRecordList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Page", "" + Page);
        stringMap.put("Rows", "" + Rows);
        stringMap.put("StartTime", StartTime);
        stringMap.put("EndTime", EndTime);
        stringMap.put("OrderType", OrderType);
        stringMap.put("OrderDesc", OrderDesc);
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addHeads(map)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                String result = info.getRetDetail();
                                LogUtils.e("getArticleInfoList", result);
                                JSONObject jsonObject = new JSONObject(result);
                                String Type = jsonObject.optString("Type");
                                if ("401".equals(Type)){
                                    portfoliosSrLat.setRefreshing(false);
                                    DialogShowUtils.showLoginOutDialog(PortfoliosActivity.this);
                                }else {
                                    // getJSONObject and getJSONArray throw when Data or List is
                                    // absent, and the exception leaves onSuccess, which declares
                                    // throws Exception.
                                    JSONObject jsonObData = jsonObject.getJSONObject("Data");
                                    JSONArray jsonArrayList = jsonObData.getJSONArray("List");
                                    List<PortfolioBean> portfolioBeanListInfos = JsonUitl.stringToList(jsonArrayList.toString(), PortfolioBean.class);
                                    // Page-1 results go through AddHeaderItem and stop the
                                    // spinner. Later pages go through AddFooterItem, and an empty
                                    // later page switches the footer to NO_LOAD_MORE with a "data
                                    // fully loaded" toast.
                                    if (currentPage == 1) {
                                        portfoliosSrLat.setRefreshing(false);
                                        portfoliosAdapter.AddHeaderItem(portfolioBeanListInfos);
                                    } else {
                                        portfoliosAdapter.AddFooterItem(portfolioBeanListInfos);
                                        if (portfolioBeanListInfos.size() == 0) {
                                            portfoliosAdapter.changeMoreStatus(PortfoliosAdapter.NO_LOAD_MORE);
                                            ToastUtil.showToast("数据已加载完毕");
                                        }
                                    }
                                    portfoliosAdapter.notifyDataSetChanged();
                                    setNoEmptyData(portfoliosAdapter);
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                if (progressDialog != null ){
                                    progressDialog.dismiss();
                                }
                                portfoliosSrLat.setRefreshing(false);
                                // Undoes the load-more increment so the next scroll to the end
                                // retries the same page; page 1 is never lowered.
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                showToast(info.getRetDetail());
                                setNoEmptyData(portfoliosAdapter);

                            }
                        }
                );

    }
    /**
     * Shows the no-data image when the adapter reports exactly one item, treating that single row
     * as no records. For example, a count of 1 hides the list and a count of 11 shows it.
     */
    public  void  setNoEmptyData(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter){

        if (adapter.getItemCount()-1==0){
            noDataIv.setVisibility(View.VISIBLE);
            portfoliosRv.setVisibility(View.GONE);
        }else {
            noDataIv.setVisibility(View.GONE);
            portfoliosRv.setVisibility(View.VISIBLE);

        }
    }
}
