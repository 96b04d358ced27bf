/*
 * Shows the signed-in user's name, unit, post and credit figures on a credits screen. onCreate
 * binds the views, starts the refresh spinner and asks a UserInfoPresenter for the user record,
 * which is expected back through responseUserInfo. responseUserInfo stops the spinner and fills
 * each TextView, appending ".0" to credit strings that lack a decimal point so every credit reads
 * as a decimal. The activity adds itself to MyApplication.activityList in onCreate and removes
 * itself in onDestroy. GetUserInfo posts to the user-info endpoint with the session sign in the
 * ASPXAUTH header and maps the Data object to a UserInfoBean.
 */
package com.sytanix.wujiang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.bean.UserInfoBean;
import com.sytanix.wujiang.present.UserInfoPresenter;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implementing UserInfoInterface lets this activity act as the callback target for the presenter's
 * user-info result.
 */
public class MyCreditsActivity extends BaseActivity implements ChnnelCallBack.UserInfoInterface {

    private RelativeLayout backRat;
    private TextView Username_mycredits;//用户名
    private TextView Company_mycredits;//单位名称
    private TextView post_mycredits;//用户职务
    private TextView one_mycredits;//必修分
    private TextView two_mycredits;//选修分
    private TextView Examination_mycredits;//考试分
    private TextView Train_mycredits;//培训学分
    private TextView total_mycredits;//总分
    private TextView RequirementOne_mycredits;//要求必修
    private TextView Requirementtotal_mycredits;//要求总分
    private TextView Assessment_mycredits;//考核结果
    private TextView Your_mycredits;//你的排名
   /**
    * Spinner shown while the user record loads; onStart enables it and responseUserInfo disables
    * it again.
    */
   private SwipeRefreshLayout swipeRefreshLayout;
    TextView titie;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycredits);
        // Paired with the removal in onDestroy, so the shared list holds this activity only while
        // it exists.
        MyApplication.activityList.add(this);
        // initView must run before initData, because the response handler writes into the views
        // and the refresh layout that initView assigns.
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate and on every return to the screen, re-enabling the layout that
        // responseUserInfo switched off.
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }


    private void initView() {
        swipeRefreshLayout = findViewById(R.id.message_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // The spinner starts before the request is sent; responseUserInfo is where it stops.
        swipeRefreshLayout.setRefreshing(true);
        backRat = findViewById(R.id.icon_back);
        titie = findViewById(R.id.titie);
        titie.setText("我的学分");
        Username_mycredits = findViewById(R.id.Username_mycredits);//用户名
        Company_mycredits = findViewById(R.id.Company_mycredits);//单位名称
        post_mycredits = findViewById(R.id.post_mycredits);//用户职务
        one_mycredits = findViewById(R.id.one_mycredits);//必修分
        two_mycredits = findViewById(R.id.two_mycredits);//选修分
        Examination_mycredits = findViewById(R.id.Examination_mycredits);//考试分
        Train_mycredits = findViewById(R.id.Train_mycredits);//培训学分
        total_mycredits = findViewById(R.id.total_mycredits);//总分
        RequirementOne_mycredits = findViewById(R.id.RequirementOne_mycredits);//要求必修
        Requirementtotal_mycredits = findViewById(R.id.Requirementtotal_mycredits);//要求总分
        Assessment_mycredits = findViewById(R.id.Assessment_mycredits);//考核结果
        Your_mycredits = findViewById(R.id.Your_mycredits);//你的排名
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The activity is passed for both constructor arguments; the result is expected through
        // responseUserInfo, the interface method implemented here.
        UserInfoPresenter userInfoPresenter=new UserInfoPresenter(this,this);
        userInfoPresenter.GetUserInfo();
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        // The spinner is stopped and disabled before the null check, so even a null bean clears
        // the loading state. Pulling stays off until the next onStart.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
        if (userInfoBean!=null){
            Username_mycredits.setText(userInfoBean.getUsername());
            Company_mycredits.setText(userInfoBean.getGroupName());
            post_mycredits.setText(userInfoBean.getUserZW());
            // Credit strings without a dot are padded: "12" shows as "12.0", while "12.5" is shown
            // unchanged. The same rule is applied to the credit fields below.
            if(userInfoBean.getRequiredCredit().contains(".")){
                one_mycredits.setText(userInfoBean.getRequiredCredit());
            }else {
                one_mycredits.setText(userInfoBean.getRequiredCredit()+".0");
            }
            if(userInfoBean.getElectiveCredit().contains(".")){
                two_mycredits.setText(userInfoBean.getElectiveCredit());
            }else {
                two_mycredits.setText(userInfoBean.getElectiveCredit()+".0");
            }
            if (userInfoBean.getExamCredit().contains(".")){
                Examination_mycredits.setText(userInfoBean.getExamCredit());
            }else {
                // Only the exam credit is trimmed, and only in the padding branch: " 8 " becomes
                // "8.0".
                Examination_mycredits.setText(userInfoBean.getExamCredit().trim()+".0");
            }

            // Converted by concatenating with an empty string and, unlike the other credits, never
            // padded with ".0".
            Train_mycredits.setText(userInfoBean.getTrainningCredit()+"");
            if (userInfoBean.getTotalCredit().contains(".")){
                total_mycredits.setText(userInfoBean.getTotalCredit());
            }else {
                total_mycredits.setText(userInfoBean.getTotalCredit()+".0");
            }
            if (userInfoBean.getNeedRequiredCredit().contains(".")){
                RequirementOne_mycredits.setText(userInfoBean.getNeedRequiredCredit());
            }else {
                RequirementOne_mycredits.setText(userInfoBean.getNeedRequiredCredit()+".0");
            }
            if (userInfoBean.getNeedCredit().contains(".")){
                Requirementtotal_mycredits.setText(userInfoBean.getNeedCredit());
            }else {
                Requirementtotal_mycredits.setText(userInfoBean.getNeedCredit()+".0");
            }
            Your_mycredits.setText(userInfoBean.getScoreRank());
            // The boolean pass flag picks between the passed and not-passed labels.
            if (userInfoBean.isPassFlag()){
                Assessment_mycredits.setText("通过");
            }else {
                Assessment_mycredits.setText("未通过");
            }
        }
    }

    /**
     * 用户信息
     * 请求地址:/WebApi/mobile/GetUserInfo
     * 请求方式:Post
     */
    public void GetUserInfo() {
        // The URL carries no query values. Concatenating the sign with "" turns a null sign into
        // the text "null" rather than an empty header.
        String url = "https://www.learning-center.example/WebApi/mobile/GetUserInfo?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", User.getInstance().getSign()+"");

        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(head).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {

                        String result = info.getRetDetail();
                        LogUtils.e("getNodeVieo", result);

                        JSONObject jsonObject = new JSONObject(result);
                        String feedback = jsonObject.optString("Type");
                        // optString gives an empty string when Type is missing, so any response
                        // without Type "401" goes to the Data branch.
                        if ("401".equals(feedback)) {//登录失效，需要重新登录
                            DialogShowUtils.showLoginOutDialog(MyCreditsActivity.this);
                        } else {
                            // getJSONObject throws when Data is missing or is not an object. The
                            // exception leaves onSuccess, which declares throws Exception. Data is
                            // re-serialised so JsonUitl can map it to UserInfoBean.
                            JSONObject object = jsonObject.getJSONObject("Data");
                            UserInfoBean userInfoResult = JsonUitl.stringToObject(object.toString(), UserInfoBean.class);//用户信息
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }
}
