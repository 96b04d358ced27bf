/*
 * A login screen. It checks the account and password locally, then posts them with the client id
 * and a device identifier. On a reply of type 1 it fills the User singleton from the reply's Data
 * object and its ASPXAUTH header, saves it and finishes. A remember-password flag kept by
 * SaveDataUtil decides whether the stored account and password are prefilled, and tapping the icon
 * toggles it. The NeedCallback extra decides whether RESULT_OK is set after login and whether the
 * back key opens MainActivity.
 */
package com.sytanix.wujiang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MainActivity;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.bean.UserInfo;
import com.sytanix.wujiang.db.BaseDBHelper;
import com.sytanix.wujiang.utils.ImeiUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ProgressDlgUtil;
import com.sytanix.wujiang.utils.SaveDataUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    EditText accountEt, passWordEt;
    Button loginButton, login_bt_regin;
    SaveDataUtil saveDataUtil;
    boolean isSavePw = false;
    ImageView pwIconTv;
    TextView Forgotpassword;
    RelativeLayout icon_back;
    /**
     * Taken from the NeedCallback extra and false when the extra is absent. It is read only in the
     * login success callback and in onKeyDown.
     */
    boolean needCallback;
    private TextView btn_confim;
    private boolean isNewMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must come before initListener and loadDatas, which use the views it finds.
        // initVariables can run last because needCallback is read only in handlers that fire after
        // onCreate returns.
        initViews();
        initListener();
        loadDatas();
        initVariables();
    }

    protected void initVariables() {
        needCallback = getIntent().getBooleanExtra("NeedCallback", false);
        isNewMainActivity = getIntent().getBooleanExtra("isNewMainActivity",false);
    }

    public void loadDatas() {
        saveDataUtil = new SaveDataUtil(LoginActivity.this);
        // When the flag is set, the fields are filled from the User singleton, which holds the
        // account and password stored by the last successful login's save().
        isSavePw = saveDataUtil.getIsSavePw();

        if (isSavePw) {
            accountEt.setText(User.getInstance().getUserAccount());
            passWordEt.setText(User.getInstance().getPassWord());
            pwIconTv.setImageResource(R.mipmap.getpw);
        } else {
            pwIconTv.setImageResource(R.mipmap.forgetpw);
        }
    }

    public void initViews() {
        login_bt_regin = (Button) findViewById(R.id.login_bt_regin);
        Forgotpassword = (TextView) findViewById(R.id.Forgotpassword);
        pwIconTv = (ImageView) findViewById(R.id.pw_icon);
        accountEt = (EditText) findViewById(R.id.loginAccountEt);
        passWordEt = (EditText) findViewById(R.id.loginPwEt);
        loginButton = (Button) findViewById(R.id.loginBtn);
        icon_back = (RelativeLayout) findViewById(R.id.icon_back);
        TextView title = (TextView) findViewById(R.id.titie);
        title.setText("登录");

    }

    public void initListener() {

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLogin();
            }
        });
        login_bt_regin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录界面跳转到注册界面

                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        pwIconTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap writes the new flag to SaveDataUtil at once and swaps the icon, so the
                // choice holds even if no login follows.
                if (isSavePw) {
                    isSavePw = false;
                    saveDataUtil.setIsSavePw(false);
                    pwIconTv.setImageResource(R.mipmap.forgetpw);
                } else {
                    saveDataUtil.setIsSavePw(true);
                    isSavePw = true;
                    pwIconTv.setImageResource(R.mipmap.getpw);
                }
            }
        });
        Forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                alertDialog.setCanceledOnTouchOutside(true);
                // show() comes before setContentView on the window, so the custom layout replaces
                // the dialog's built content instead of being overwritten when the dialog is first
                // shown.
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.dialog_forgetpwd);
                btn_confim = (TextView) window.findViewById(R.id.btn_confimm);
                btn_confim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    public void checkLogin() {
        // Both values are trimmed, so spaces at either end are neither checked nor sent.
        String account = accountEt.getText().toString().trim();
        String password = passWordEt.getText().toString().trim();
        if (!TextUtils.isEmpty(account)) {
            // Each character is upper-cased and must be a digit or a letter A–Z. For example,
            // "ab12" passes as "AB12", while "a_b" stops at '_' with a toast and no request.
            for (int i = 0; i < account.length(); i++) {
                char acc = account.toUpperCase().charAt(i);
                if (acc >= '0' && acc <= '9' || acc >= 'A' && acc <= 'Z') {
                } else {
                    showToast("用户名只能是数字或者字母");
                    return;
                }
            }
            if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
                return;
            }
            // Length is checked after trimming: 5 characters are rejected, while 6 and 16 are
            // accepted.
            if (password.length() < 6 || password.length() > 16) {
                showToast("密码长度必须为 6~16个字符");
            } else {
                // The value from ImeiUtils.getImei is what gets sent as the Mac parameter.
                loginRequiest(account, password, ImeiUtils.getImei());
            }

        } else {
            showToast("请输入用户名");
        }
    }

    public void loginRequiest(final String account, final String password, final String mac) {

        // The progress dialog is dismissed first in both callbacks, so it closes whether the
        // request fails or succeeds.
        final ProgressDialog progressDialog = ProgressDlgUtil.showPD(LoginActivity.this, "   正在登录，请稍候......");
        String url = "https://www.learning-portal.example/WebApi/mobile/ValidateUser?";

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Account", account);
        stringMap.put("Password", password);
        stringMap.put("CId", MyApplication.ClientId);
        stringMap.put("Mac", mac);
        // No ASPXAUTH header is sent here; this request is where the sign is first obtained.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addParams(stringMap)
                .setUrl(url).setRequestType(HttpInfo.POST).build(), new com.minovio.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                progressDialog.dismiss();
                String result = info.getRetDetail();
                LogUtils.e("loginRequiest", result + info.getRetCode());
                showToast("网络连接失败..");
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                progressDialog.dismiss();
                String result = info.getRetDetail();

                HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);
                // The server's message is shown for every reply, and only a type of 1 leads on to
                // storing the user.
                showToast(httpResult.getMessage());
                LogUtils.e("loginRequiest", result);
                if (httpResult.getType() == 1) {
                    JSONObject object;
                    try {
                        // BaseDBHelper.clearInstance() and User.reset() run before any new field
                        // is set, so the account's data is built from scratch.
                        BaseDBHelper.clearInstance();
                        JSONObject jsonObject = new JSONObject(result);
                        object = jsonObject.getJSONObject("Data");

                        UserInfo userInfo = JsonUitl.stringToObject(object.toString(), UserInfo.class);

                        User.getInstance().reset();

                        // The sign comes from the ASPXAUTH response header. Other screens send it
                        // back as their ASPXAUTH header, as the course list requests do.
                        User.getInstance().setSign(info.getHeads().get("ASPXAUTH"));

                        User.getInstance().setUserAccount(account);


                        User.getInstance().setRoles(userInfo.getRoles());
                        User.getInstance().setUserName(userInfo.getUsername());
                        User.getInstance().setPassWord(password);
                        User.getInstance().setTotalCredit(userInfo.getTotalCredit());
                        User.getInstance().setScoreRank(userInfo.getScoreRank());
                        User.getInstance().setCion(userInfo.getCion());
                        User.getInstance().setLogin(true);
                        // Saved only after every field is set, so the stored account and password
                        // are the ones a later prefill reads.
                        User.getInstance().save();
                        Log.e("needCallbackneed:",needCallback+"");
                        // setResult comes before finish so a caller that asked for NeedCallback
                        // receives RESULT_OK. Otherwise the result stays at the default
                        // RESULT_CANCELED.
                        if (needCallback) {
                              setResult(RESULT_OK);
                        }
                        finish();

                    } catch (JSONException e) {
                        // On a JSON error the stack trace is printed and the activity stays open.
                        // The progress dialog has already been dismissed.
                        e.printStackTrace();
                    }


                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and, when no callback was requested, opens MainActivity. It
        // returns without calling super for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (!needCallback) {
                Intent intent=new Intent(this,MainActivity.class);
                startActivity(intent);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
