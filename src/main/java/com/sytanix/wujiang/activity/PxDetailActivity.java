/*
 * Detail page for one training class passed in as PxbInfo. It shows the name with the sign-up
 * count, the place, and the training and enrollment date ranges reformatted from "yyyy-MM-dd
 * HH:mm:ss" to "yyyy.MM.dd". It also shows the enrollment status. loadDatas fetches the class's 20
 * newest sign records, and the list shows only those dated today. It runs on create and again in
 * onRestart. The sign button opens SignDetatlActivity with the same PxbInfo.
 */
package com.sytanix.wujiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.SignItemAdapter;
import com.sytanix.wujiang.bean.PxbInfo;
import com.sytanix.wujiang.bean.SignData;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 培训班详情：班级信息与今日签到情况
 */
public class PxDetailActivity extends BaseActivity {
    RelativeLayout backRat;
    TextView pxdetail_name;
    TextView pxdetail_address;
    TextView pxdetail_time;
    TextView pxdetail_signtime;
    TextView pxdetail_status;
    ListView pxdetail_signLv;
    Button pxdetail_sign;
    SignItemAdapter signItemAdapter;
    PxbInfo pxbInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pxdetail);
        MyApplication.activityList.add(this);
        // Required: initViews and loadDatas both dereference it without a null check.
        pxbInfo = (PxbInfo) getIntent().getSerializableExtra("pxb_info");
        initViews();
        initListener();
        loadDatas();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //从签到界面返回时刷新今日签到
        loadDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        pxdetail_name = (TextView) findViewById(R.id.pxdetail_name);
        pxdetail_address = (TextView) findViewById(R.id.pxdetail_address);
        pxdetail_time = (TextView) findViewById(R.id.pxdetail_time);
        pxdetail_signtime = (TextView) findViewById(R.id.pxdetail_signtime);
        pxdetail_status = (TextView) findViewById(R.id.pxdetail_status);
        pxdetail_signLv = (ListView) findViewById(R.id.pxdetail_signLv);
        pxdetail_sign = (Button) findViewById(R.id.pxdetail_sign);
        // The list starts empty and is filled by getSignList.
        signItemAdapter = new SignItemAdapter(this, new ArrayList<SignData>(), false);
        pxdetail_signLv.setAdapter(signItemAdapter);

        pxdetail_name.setText(pxbInfo.getName() + " (" + pxbInfo.getUserCount() + "人报名)");
        pxdetail_address.setText("培训地点: " + pxbInfo.getAddress());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // One try wraps both ranges. A parse failure in the training dates stops before the
        // enrollment line is set, and that line keeps its layout text.
        try {
            pxdetail_time.setText("培训时间: " + sdf.format(getDateWithDateString(pxbInfo.getStartDate()))
                    + " - " + sdf.format(getDateWithDateString(pxbInfo.getEndDate())));
            pxdetail_signtime.setText("报名时间: " + sdf.format(getDateWithDateString(pxbInfo.getSignStartDate()))
                    + " - " + sdf.format(getDateWithDateString(pxbInfo.getSignEndDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "Join" and "UnJoin" map to enrolled and not enrolled. Any other value, including null,
        // shows the under-review text.
        if ("Join".equals(pxbInfo.getStatus())) {
            pxdetail_status.setText("报名状态: 已报名");
        } else if ("UnJoin".equals(pxbInfo.getStatus())) {
            pxdetail_status.setText("报名状态: 未报名");
        } else {
            pxdetail_status.setText("报名状态: 审核中");
        }
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pxdetail_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PxDetailActivity.this, SignDetatlActivity.class);
                intent.putExtra("PxbInfo", pxbInfo);
                startActivity(intent);
            }
        });
    }

    public void loadDatas() {
        getSignList(pxbInfo.getId());
    }

    /**
     * Parses server timestamps in "yyyy-MM-dd HH:mm:ss" form. Any other form throws
     * ParseException, which initViews catches.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.parse(dateString);
    }

    /**
     * 签到列表，取今天的一条
     */
    public void getSignList(int TrainingId) {
        String url = "https://www.learning-portal.example/WebApi/mobile/GetClassUserSignList?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("TrainingId", "" + TrainingId);
        // First page, newest first, 20 rows. A record from today that falls outside these 20 is
        // not shown.
        params.put("Page", "1");
        params.put("Order", "desc");
        params.put("Rows", "20");
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(head).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("getSignList", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(PxDetailActivity.this);
                        } else {
                            // Data is read directly as an array here, not as Data.List as on the
                            // list endpoints.
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            List<SignData> signDataList = JsonUitl.stringToList(jsonArray.toString(), SignData.class);
                            // Today is formatted from the device clock as "yyyy-MM-dd" and matched
                            // as a prefix of SignInDate. Records with a null date are skipped.
                            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            List<SignData> todayList = new ArrayList<>();
                            for (SignData signData : signDataList) {
                                if (signData.getSignInDate() != null && signData.getSignInDate().startsWith(today)) {
                                    todayList.add(signData);
                                }
                            }
                            // Replaces the list contents on every load, so onRestart shows a fresh
                            // set rather than appending.
                            signItemAdapter.changeDataAdapter(todayList);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On failure the detail is toasted and the previous list stays on screen.
                        showToast(info.getRetDetail());
                    }
                });
    }
}
