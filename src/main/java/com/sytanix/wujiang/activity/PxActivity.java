/*
 * Shows training classes grouped by type, one tab and one PxFragment page per type, plus a
 * drop-down filter panel. On create it requests the type list over HTTP and, on success, fills the
 * titles, tabs and fragments in the same order as trainClasslist, then wires them to the
 * ViewPager. The selected type and filter are broadcast as Pxevent on EventBus, and panel
 * open/close as Screenevent. Reloading is delegated to a PxRefreshListener registered through
 * setPxRefresh, which is called with the selected tab position 500 ms after onStart or a
 * pull-to-refresh. The chosen filter lives in the MyApplication singleton and is cleared in
 * onStop.
 */
package com.sytanix.wujiang.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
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
import com.sytanix.wujiang.adapter.ScreenAdapter;
import com.sytanix.wujiang.bean.FilterEntity;
import com.sytanix.wujiang.bean.TrainClass;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.event.Pxevent;
import com.sytanix.wujiang.event.Screenevent;
import com.sytanix.wujiang.fragment.PxFragment;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PxActivity extends BaseActivity {
    ViewPager viewPager;
    TabLayout tabLat;
    RelativeLayout backRat;
    List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    ImageView pullIv;
    LinearLayout screenLst;
    LinearLayout llContentListView;
    ListView lv_screen;
    View viewMaskBg;
    /**
     * True while the filter panel is open; show() checks it so that a second tap on screenLst
     * closes the panel instead.
     */
    boolean isShow = false;
    /**
     * Measured on the first layout after each show(); hide() slides the panel up by the last
     * measured value.
     */
    private int panelHeight; // 筛选面板的高度
     /**
      * Null until someone calls setPxRefresh; both delayed refresh callbacks skip the call while
      * it is null.
      */
     PxRefreshListener pxRefreshListener;
    private ImageView noDataIv;
    /**
     * Null until the type-list request succeeds; index i matches tab i, titles[i] and
     * fragments[i].
     */
    List<TrainClass> trainClasslist;
    ScreenAdapter screenAdapter;
    RelativeLayout searchRat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_px);
        // Registered in the application-wide list here and removed again in onDestroy.
        MyApplication.activityList.add(this);
        //初始化视图
        initViews();
        //初始化监听
        initListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    protected void onStart() {

        super.onStart();
        // The spinner is shown at once, and the listener receives refreshLayout so it can stop the
        // spinner when its own reload finishes.
        refreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if(pxRefreshListener!=null){
                    // TabLayout returns -1 here when no tab is selected, e.g. before the type list
                    // has loaded.
                    pxRefreshListener.onPxRefresh(tabLat.getSelectedTabPosition(),refreshLayout);
                }
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because setScreenAdapter reads this value on every show(), the panel falls back to the
        // first entry after the activity has been stopped.
        MyApplication.getInstance().setPxSelectFilterEntity(null);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        screenLst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              show();
            }
        });
        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PxActivity.this, SearchActivity.class);
                intent.putExtra("SRARCH_TYPE","px");
                startActivity(intent);
            }
        });
        viewMaskBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();

            }
        });
        initPullRefresh();
    }

    /**
     * Rotates about the view's centre from 0 to 180 degrees; setFillAfter keeps the arrow flipped
     * until rotateArrowDownAnimation turns it back.
     */
    public static void rotateArrowUpAnimation(ImageView iv) {
        if(iv == null) return;

        RotateAnimation animation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);  //动画结束后保持状态
        iv.startAnimation(animation);
    }

    public static void rotateArrowDownAnimation(ImageView iv) {
        if(iv == null) return;

        RotateAnimation animation = new RotateAnimation(180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        iv.startAnimation(animation);
    }
    /**
     * Pull-to-refresh uses the same 500 ms delayed call to the registered listener as onStart.
     */
    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        if(pxRefreshListener!=null){
                            pxRefreshListener.onPxRefresh(tabLat.getSelectedTabPosition(),refreshLayout);
                        }
                    }
                }, 500);

            }
        });
    }

    public void setPxRefresh(PxRefreshListener refreshListener) {
        this.pxRefreshListener = refreshListener;
    }

    /**
     * position is the selected tab index (possibly -1); the implementer is expected to stop
     * refreshLayout itself.
     */
    public  interface  PxRefreshListener{
        public void onPxRefresh(int position,SwipeRefreshLayout refreshLayout);
    }
    public void initViews() {
        searchRat = (RelativeLayout) findViewById(R.id.searchRat);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pxSrLat);
        refreshLayout.setColorSchemeColors(Color.RED);
        // The spinner stays on until the type-list request reports success or failure.
        refreshLayout.setRefreshing(true);
        viewMaskBg = findViewById(R.id.view_mask_bg);
        viewMaskBg.setVisibility(View.GONE);
        lv_screen = (ListView) findViewById(R.id.lv_screen);
        screenLst = (LinearLayout) findViewById(R.id.screenLst);
        llContentListView = (LinearLayout) findViewById(R.id.ll_content_list_view);
        // The panel starts hidden; show() makes it visible and slides it in.
        llContentListView.setVisibility(View.GONE);
        pullIv = (ImageView) findViewById(R.id.pullIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        tabLat = (TabLayout) findViewById(R.id.flg_tabs);
        viewPager = (ViewPager) findViewById(R.id.pxVp);
        noDataIv = (ImageView) findViewById(R.id.px_noDataIv);
        // Issued last because its callbacks use refreshLayout, tabLat and noDataIv, which must
        // already be bound.
        getTrainClassList();
    }

    /**
     * Only called after fragments and titles have been filled; the adapter reads both by position,
     * so they must have the same length.
     */
    public void setFragmentAdapter() {
        FragmentPagerAdapter mFragmentAdapteradapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(mFragmentAdapteradapter);
        // Links tab taps with page swipes and takes the tab labels from getPageTitle.
        tabLat.setupWithViewPager(viewPager);
        tabLat.setTabsFromPagerAdapter(mFragmentAdapteradapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe posts the new page's type id with an empty filter value, regardless of
                // the filter stored in MyApplication.
                EventBus.getDefault().post(new Pxevent(trainClasslist.get(position).getTypeId(), ""));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager does not call onPageSelected for the initial page, so page 0 is announced
        // here; the caller has already checked that the list is non-empty.
        EventBus.getDefault().post(new Pxevent(trainClasslist.get(0).getTypeId(),""));
    }

    public void getTrainClassList() {
        String url = "https://www.training-portal.example/WebApi/mobile/GetTrainingTypeList?";
        Map<String, String> map = new HashMap<>();
        // String concatenation turns a null sign into the text "null" rather than failing.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().setCacheType(2).build(PxActivity.this).doPostAsync(
                HttpInfo.Builder().addHeads(map).setUrl(url).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // The spinner is stopped right away at the next statement and again 500 ms
                        // later.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                        refreshLayout.setRefreshing(false);
                        String result = info.getRetDetail();
                        LogUtils.e("getTrainClassList", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // Type "401" opens the logged-out dialog, and no tabs or pages are built.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(PxActivity.this);

                        } else {
                            JSONObject object = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = object.getJSONArray("TrainClassList");
                            trainClasslist = JsonUitl.stringToList
                                    (jsonArray.toString(), TrainClass.class);
                            if (trainClasslist!=null && !trainClasslist.isEmpty()){
                                // Example: three types A, B, C give titles [A,B,C], three tabs and
                                // three PxFragment instances, so index 1 refers to B everywhere.
                                for (TrainClass trainClass : trainClasslist) {
                                    titles.add(trainClass.getTypeName());
                                }
                                for (int i = 0; i < titles.size(); i++) {
                                    tabLat.addTab(tabLat.newTab().setText(titles.get(i)));
                                }
                                for (int i = 0; i < titles.size(); i++) {
                                    fragments.add(new PxFragment());
                                }
                                setFragmentAdapter();
                                noDataIv.setVisibility(View.GONE);
                            }else{
                                noDataIv.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                        // On failure the spinner stops after 500 ms and the no-data image is
                        // shown; no tabs are created.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                        noDataIv.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Rebuilt on every show(); the four fixed entries carry the filter values "", "Join",
     * "UnAudit" and "UnJoin" that go into Pxevent.
     */
    public void setScreenAdapter() {
        List<FilterEntity> filterEntityList = new ArrayList<>();
        filterEntityList.add(new FilterEntity(R.mipmap.normal, "默认", ""));
        filterEntityList.add(new FilterEntity(R.mipmap.green_face, "已报名", "Join"));
        filterEntityList.add(new FilterEntity(R.mipmap.shenhezhong, "审核中", "UnAudit"));
        filterEntityList.add(new FilterEntity(R.mipmap.red_face, "未报名", "UnJoin"));
        screenAdapter = new ScreenAdapter(this, filterEntityList);
        lv_screen.setAdapter(screenAdapter);
        // Restores the selection kept in MyApplication, or else marks the first, default entry.
        if (MyApplication.getInstance().getPxSelectFilterEntity() != null)
            screenAdapter.setSelectedEntity(MyApplication.getInstance().getPxSelectFilterEntity());
        else
            screenAdapter.setSelectedEntity(screenAdapter.getItem(0));
        lv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in MyApplication so that reopening the panel shows this choice again,
                // until onStop clears it.
                MyApplication.getInstance().setPxSelectFilterEntity(screenAdapter.getItem(position));
                screenAdapter.setSelectedEntity(screenAdapter.getItem(position));
                hide();
                // The 500 ms spinner is only visual feedback; the actual reload is triggered by
                // the Pxevent posted below.
                refreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 500);
                if (trainClasslist != null && !trainClasslist.isEmpty()) {//培训班类别还未加载到时没有可刷新的列表
                    // Example: with tab 1 selected and the "已报名" row tapped, this posts
                    // Pxevent(trainClasslist[1].getTypeId(), "Join").
                    EventBus.getDefault().post(new Pxevent(trainClasslist.get(tabLat.getSelectedTabPosition()).getTypeId(),
                            screenAdapter.getItem(position).getValue()));
                }

            }
        });
    }

    /**
     * Toggles the panel: it closes it if open; otherwise it shows the panel and mask, flips the
     * arrow, rebuilds the filter list and posts Screenevent(true).
     */
    public void show() {
        if (isShow) {
            hide();
        } else {
            llContentListView.setVisibility(View.VISIBLE);
            viewMaskBg.setVisibility(View.VISIBLE);
            // The height is known only after layout once the view is visible; the listener removes
            // itself so it runs once per show, then slides the panel from -height down to 0.
            llContentListView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            llContentListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            panelHeight = llContentListView.getHeight();
                            ObjectAnimator.ofFloat(llContentListView, "translationY", -panelHeight, 0).setDuration(200).start();
                        }
                    });
            rotateArrowUpAnimation(pullIv);
            setScreenAdapter();
            isShow = true;
            EventBus.getDefault().post(new Screenevent("PxActivity", isShow));
        }

    }

    /**
     * The panel stays VISIBLE but is slid up by panelHeight, out of view; only the mask is set to
     * GONE. The next show() slides it back in.
     */
    public void hide() {
        isShow = false;
        viewMaskBg.setVisibility(View.GONE);
        EventBus.getDefault().post(new Screenevent("PxActivity", isShow));
        rotateArrowDownAnimation(pullIv);
        ObjectAnimator.ofFloat(llContentListView, "translationY", 0, -panelHeight).setDuration(200).start();
    }
}
