/*
 * Lets the user change their phone number. On creation it asks UserInfoPresenter for the profile,
 * and responseUserInfo either fills in the old number or hides the old-number row and sets
 * noOldmobile. That flag tells both click handlers to skip the old-number checks. Codebt validates
 * and posts the new number to SendMsg, then starts a countdown on Codebt once the server reports
 * success. modify_bt validates the numbers and the code, then posts to UpdateMobile and closes the
 * screen on success. Both requests send the user's sign in an ASPXAUTH header, and both treat a
 * result Type of 401 as a logged-out session and show the login-out dialog.
 */
package com.sytanix.wujiang.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.bean.UserInfoBean;
import com.sytanix.wujiang.present.UserInfoPresenter;
import com.sytanix.wujiang.utils.CountDownTimerUtilsphone;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;
import com.sytanix.wujiang.utils.Validator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @Desc: 修改手机号
 */
public class ModifyPhoneActivity extends BaseActivity implements ChnnelCallBack.UserInfoInterface {

    private EditText oldphone, newphone, VerificationCode;
    private TextView Codebt;
    private Button modify_bt;
    private RelativeLayout icon_back,backRat,oldmobile_layout;
    /**
     * Stays false until responseUserInfo finds no stored mobile, so the old number is also
     * required before the profile has arrived.
     */
    private boolean noOldmobile = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyphone);
        // Paired with the removal in onDestroy, so the activity is listed in
        // MyApplication.activityList only while it exists.
        MyApplication.activityList.add(ModifyPhoneActivity.this);
        // initView must run before initData, because initData attaches listeners to views that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(ModifyPhoneActivity.this);
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.message_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // The spinner stays on until responseUserInfo turns it off, whatever profile comes back.
        swipeRefreshLayout.setRefreshing(true);
        Codebt = (TextView) findViewById(R.id.Codebt);
        backRat = (RelativeLayout)findViewById(R.id.backRat);
        oldphone = (EditText) findViewById(R.id.oldphone);
        newphone = (EditText) findViewById(R.id.newphone);
        // Shows the phone keypad for the new number only; oldphone keeps its layout input type.
        newphone.setInputType( InputType.TYPE_CLASS_PHONE);
        modify_bt = (Button) findViewById(R.id.modify_bt);
        VerificationCode = (EditText) findViewById(R.id.VerificationCode);
        oldmobile_layout = (RelativeLayout)findViewById(R.id.oldmobile_layout);
        TextView titie = (TextView) findViewById(R.id.titie);
        titie.setText("修改手机号");
        icon_back = (RelativeLayout) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        UserInfoPresenter userInfoPresenter = new UserInfoPresenter(ModifyPhoneActivity.this,this);
        userInfoPresenter.GetUserInfo();
        //获取验证码
        Codebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The old number is only checked here, never sent; the SMS goes to the new number
                // alone.
                String phoneone = oldphone.getText().toString();
                String phonetwo = newphone.getText().toString();
                if (!noOldmobile) {
                    if (TextUtils.isEmpty(phoneone)) {
                        ToastUtil.showToast("请输入原始手机号");
                        return;
                    } else if (!Validator.isMobile(phoneone)) {
                        Toast.makeText(ModifyPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Only reached when the old-number checks passed or were skipped, so at most one
                // toast appears per click.
                if (TextUtils.isEmpty(phonetwo)) {
                    ToastUtil.showToast("请输入手机号");
                } else if (!Validator.isMobile(phonetwo)) {
                    Toast.makeText(ModifyPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                }else {
                    getMySendMsg(phonetwo);
                }

            }
        });

        //修改手机号
        modify_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifybt();
            }
        });
    }

    /**
     * Checks run in a fixed order: old number present and valid (unless noOldmobile), new number
     * present, new number valid, code present. The first failure shows its toast and stops. For
     * example, a blank old number with a new number of 123 gives only the request for the original
     * number.
     */
    private void modifybt() {
        String phoneone = oldphone.getText().toString();
        String phonetwo = newphone.getText().toString();
        String Code = VerificationCode.getText().toString();
        if (!noOldmobile) {
            if (TextUtils.isEmpty(phoneone)) {
                ToastUtil.showToast("请输入原始手机号");
                return;
            } else if (!Validator.isMobile(phoneone)) {
                Toast.makeText(ModifyPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (TextUtils.isEmpty(phonetwo)) {
            ToastUtil.showToast("请输入手机号");
        } else if (!Validator.isMobile(phonetwo)) {
            Toast.makeText(ModifyPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(Code)) {
            ToastUtil.showToast("请输入验证码");
        }else{
            // When noOldmobile is true, phoneone is whatever text the hidden oldphone field holds,
            // and it is sent without any check.
            getMyUpdateMobile(phoneone,phonetwo,Code);
        }
    }

    //修改手机号
    public void getMyUpdateMobile(String phoneone, String phonetwo, String Code) {
        String urls = "https://www.study-portal.example/WebApi/mobile/UpdateMobile?";
        Map<String, String> map = new HashMap<>();
        // Concatenating with the empty string turns the sign into text, so a null sign is sent as
        // the word null.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("OldMobile", phoneone);
        params.put("NewMobile", phonetwo);
        params.put("SmgCode", Code);
        HttpInfo info = HttpInfo.Builder().setUrl(urls).addHeads(map).addParams(params).build();
        OkHttpUtil.Builder().setCacheType(2).build(this)
                .doPostAsync(info, new com.minovio.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // The response body is parsed into HttpResult, and the branches below pick
                        // one outcome from its Type and Message.
                        HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(),HttpResult.class);
                        if (401 == httpResult.getType()) {
                            DialogShowUtils.showLoginOutDialog(ModifyPhoneActivity.this);
                        }else if(httpResult.getType() == 1) {
                            // The toast is shown before finish so the success message is visible
                            // as the screen closes.
                            showToast("修改成功");
                            finish();
                        }else if (httpResult.getMessage() != null) {
                            String msg = httpResult.getMessage();
                            Toast.makeText(ModifyPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    /**
     * Sends an SMS verification code to mobileNo using the same header and callback pattern as
     * getMyUpdateMobile.
     */
    public void getMySendMsg(String mobileNo) {
        String urls = "https://www.study-portal.example/WebApi/mobile/SendMsg?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("MobileNo", mobileNo);
        HttpInfo info = HttpInfo.Builder().setUrl(urls).addHeads(map).addParams(params).build();
        OkHttpUtil.Builder().setCacheType(2).build(this)
                .doPostAsync(info, new com.minovio.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        LogUtils.e("getMySendMsg",info.getRetDetail());
                        HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(),HttpResult.class);
                        if (401 == httpResult.getType()) {
                            DialogShowUtils.showLoginOutDialog(ModifyPhoneActivity.this);
                        }else {
                            // This check is not chained to the message check below, so on success
                            // both the sent toast and any server message appear.
                            if(httpResult.getType() == 1) {
                                showToast("短信已发送");
                                //发起验证码计时器
                                final CountDownTimerUtilsphone mCountDownTimerUtils = new CountDownTimerUtilsphone(Codebt, 60000, 1000);
                                mCountDownTimerUtils.start();
                            }
                            if (httpResult.getMessage() != null) {
                                String msg = httpResult.getMessage();
                                ToastUtil.showToast(msg);
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("getMySendMsg",info.getRetDetail());
                    }
                });
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        swipeRefreshLayout.setRefreshing(false);
        if (userInfoBean != null) {
            String mobile = userInfoBean.getMobile();
            // A null, empty or single-space mobile counts as missing, so a profile mobile of a
            // single space hides the old-number row and sets noOldmobile to true.
            if (!TextUtils.isEmpty(mobile) && !"".equals(mobile) && !" ".equals(mobile)) {
                oldphone.setText(userInfoBean.getMobile());
            }else {
                oldmobile_layout.setVisibility(View.GONE);
                noOldmobile = true;
            }
        }
    }
}
