/*
 * Lists the user's exam papers in a RecyclerView with pull-to-refresh. onCreate builds the views
 * and listeners. Every onStart clears the shared exam filter, resets examFinishType and calls
 * getPaperList, so the list is fetched again each time the screen comes back into view.
 * getPaperList posts with the session sign and passes the Data array to the adapter: AddHeaderItem
 * when currentPage is 1, AddFooterItem otherwise. Success and failure both stop the spinner and
 * call setEmptyNoData, which switches between the list and a no-data image.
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

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.MyExamAdapter;
import com.sytanix.wujiang.bean.MyExamBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyExamActivity extends BaseActivity {
    RelativeLayout backRat;//返回按钮
    SwipeRefreshLayout myExamSrLat;
    RecyclerView myExamRv;
    String examFinishType;
    /**
     * Page counter starting at 1. A pull refresh resets it to 1, and its value decides whether
     * results go to AddHeaderItem or AddFooterItem.
     */
    int currentPage = 1;
    MyExamAdapter examItemAdapter;
    String TypeId;
    private ImageView noDataIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexam);
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void loadDatas() {//加载数据
        getPaperList();
    }

    public void initListener() {
        initPullRefresh();

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the filter held by the application object before each load, so the request starts
        // without a previous selection.
        MyApplication.getInstance().setExamSelectFilterEntity(null);
        examFinishType = "";
        // Loading from onStart rather than onCreate means the list reloads after returning from
        // any other screen.
        loadDatas();
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        myExamSrLat = (SwipeRefreshLayout) findViewById(R.id.myExamSrLat);
        myExamRv = (RecyclerView) findViewById(R.id.myExamRv);
        myExamSrLat.setColorSchemeColors(Color.RED);
        myExamRv.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        myExamRv.setLayoutManager(mLayoutManager);
        examItemAdapter = new MyExamAdapter(this);
        myExamRv.setAdapter(examItemAdapter);

        // The adapter starts in the NO_LOAD_MORE state before any data arrives.
        examItemAdapter.changeMoreStatus(MyExamAdapter.NO_LOAD_MORE);
        // The spinner is turned on here, before the first load in onStart; the request callbacks
        // turn it off.
        myExamSrLat.setRefreshing(true);
        noDataIv = (ImageView) findViewById(R.id.myexam_noDataIv);
    }


    public void initPullRefresh() {
        myExamSrLat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A no-argument Handler posts to the looper of the thread it is created on, here
                // the UI thread that delivers onRefresh. The page reset and reload run 500 ms
                // after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getPaperList();
                    }
                }, 500);
            }
        });
    }

    /**
     * 试卷列表
     * 请求地址:/WebApi/mobile/GetPaperList
     * 请求方式:Post
     */
    public void  getPaperList() {

        String url = "https://www.learning-center.example/WebApi/mobile/GetPaperList?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", User.getInstance().getSign()+"");
        // The parameter map stays empty, so the post sends only the auth header.
        Map<String, String> params = new HashMap<>();


        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(head).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // The spinner stops before the response is parsed, so a JSON exception
                        // below still leaves it stopped.
                        if (myExamSrLat.isRefreshing()) {
                            myExamSrLat.setRefreshing(false);
                        }

                        String result = info.getRetDetail();
                        LogUtils.e("getPaperList", result);

                        JSONObject jsonObject = new JSONObject(result);
                        String feedback = jsonObject.optString("Type");
                        if ("401".equals(feedback)) {//登录失效，需要重新登录
                            DialogShowUtils.showLoginOutDialog(MyExamActivity.this);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            List<MyExamBean> examListInfos = JsonUitl.stringToList(jsonArray.toString(), MyExamBean.class); //试卷列表信息
                            if (currentPage == 1) {
                                myExamSrLat.setRefreshing(false);
                                examItemAdapter.AddHeaderItem(examListInfos);
                            } else {
                                examItemAdapter.AddFooterItem(examListInfos);
                                // On pages after the first, an empty result means nothing is left
                                // to load. The adapter state is set and a "loaded all" toast is
                                // shown.
                                if (examListInfos.size() == 0) {
                                    examItemAdapter.changeMoreStatus(MyExamAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }

                            // Set after every successful non-401 load, whichever branch ran above.
                            examItemAdapter.changeMoreStatus(MyExamAdapter.NO_LOAD_MORE);
                            // The adapter's count minus one is passed as the size. For example, an
                            // adapter reporting 1 item gives 0, which hides the list and shows the
                            // no-data image.
                            setEmptyNoData(myExamRv, noDataIv, examItemAdapter.getItemCount() - 1);
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (myExamSrLat.isRefreshing()) {
                            myExamSrLat.setRefreshing(false);
                        }
                        // The failure detail text from HttpInfo is shown directly as the toast
                        // message.
                        showToast(info.getRetDetail());
                        setEmptyNoData(myExamRv, noDataIv, examItemAdapter.getItemCount() - 1);
                    }
                });
    }

    /**
     * Only a size of exactly 0 shows the image. Any other value, including a negative one, shows
     * the list.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int size) {
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }
}
