/*
 * Collects a new user's account details, checks them on the device and posts them to a
 * registration web API. onCreate binds the views and click handlers, then loadDatas starts the
 * group list request and lets the district field open GroupActivity. The chosen group comes back
 * through onActivityResult and is kept in getGroup for the register request. The verification-code
 * button sends an SMS request and, when it succeeds, starts a countdown on that button. Each
 * request sends the current user's sign as an ASPXAUTH header, and a response type of 401 opens
 * the logout dialog.
 */
package com.sytanix.wujiang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.GetDegreeBean;
import com.sytanix.wujiang.bean.GroupInfo;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.CountDownTimerUtilsphone;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;
import com.sytanix.wujiang.utils.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    Button verCodeBtn;

    EditText accountEt;

    EditText userPwEt;

    EditText confirmPwEt;

    EditText nameEt;

    EditText idEt;

    EditText phoneEt;

    EditText verificationEt;

    Button regBtn;
    private RadioButton boy;
    TextView departTv;
    RelativeLayout backRat;
    /**
     * Holds -1 until GroupActivity returns a group id; the value is sent as the GroupId string.
     */
    int getGroup = -1;
    int getlevel = -1;
    /**
     * Replaced by GetGradeList on each response, just as getGroupList is replaced by GetGroupList.
     */
    List<GetDegreeBean> DegreeBeenlist = new ArrayList<>();
    List<GetDegreeBean> getGroupList = new ArrayList<>();
    List<GroupInfo> groupInfoList;
    int levelCode = -1;
    private Context context;
    /**
     * Name lists built from the responses; each holds only non-empty names, appended in response
     * order.
     */
    private List<String> GetGrade_list = new ArrayList<>();
    private List<String> GetGroup_list = new ArrayList<>();
    private RadioButton girl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        loadDatas();
    }

    public void initViews() {
        boy = (RadioButton) findViewById(R.id.boy_userinfo);
        verCodeBtn = (Button) findViewById(R.id.reg_verCodeBtn);
        accountEt = (EditText) findViewById(R.id.reg_accountEt);
        userPwEt = (EditText) findViewById(R.id.reg_userPwEt);
        confirmPwEt = (EditText) findViewById(R.id.reg_confirmPwEt);
        nameEt = (EditText) findViewById(R.id.reg_nameEt);
        idEt = (EditText) findViewById(R.id.reg_idEt);
        departTv = (TextView) findViewById(R.id.reg_departTv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        phoneEt = (EditText) findViewById(R.id.reg_phoneEt);
        verificationEt = (EditText) findViewById(R.id.reg_verificationEt);
        regBtn = (Button) findViewById(R.id.reg_Btn);
        // The phone input type gives both the code field and the phone field a numeric keypad.
        verificationEt.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRegister();
            }
        });
        verCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSmgCode();
            }
        });
    }

    /**
     * Checks the phone field before any network call. An empty field and a number rejected by
     * Validator.isMobile each show their own toast, and only a number that passes both checks
     * reaches getMySendMsg. Unlike checkRegister, the text is not trimmed here, so surrounding
     * spaces reach the validator.
     */
    public void checkSmgCode() {
        String phoneone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneone)) {
            ToastUtil.showToast("请输入手机号");
        } else if (!Validator.isMobile(phoneone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            getMySendMsg(phoneone);
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果返回true，则表示输入法打开
        boolean active = imm.isActive();
        if (active) {
            imm.hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void loadDatas()  {
        GetGroupList();

        // Clears the shared selectGroupMap first, so GroupActivity does not start with an earlier
        // selection.
        departTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().selectGroupMap.clear();
                Intent intent = new Intent(RegisterActivity.this, GroupActivity.class);
                // Request code 1 is not checked on return, because onActivityResult switches only
                // on the result code.
                startActivityForResult(intent, 1);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK result counts as a group pick. groupId defaults to 0 when the extra is
        // missing, and any other result code keeps the previous selection.
        switch (resultCode) {
            case Activity.RESULT_OK:
                //选择组织
                String groupName = data.getStringExtra("groupName");
                int groupId = data.getIntExtra("groupId", 0);

                departTv.setText(groupName);
                getGroup = groupId;
                break;
            default:
                break;
        }
    }

    /**
     * Posts MobileNo to the SMS endpoint. Type 1 means the code was sent; any other type except
     * 401 shows the server message, if there is one. onFailure does nothing, so a failed request
     * shows no message.
     */
    public void getMySendMsg(final String mobileNo) {
        String url = "https://www.learning-portal.example/WebApi/mobile/SendMsg?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("MobileNo", mobileNo);
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url).addHeads(map).addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                HttpResult mHttpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                                if (401 == mHttpResult.getType()) {
                                    DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
                                } else if (mHttpResult.getType() == 1) {

                                    showToast("短信已发送");
                                    // Receives verCodeBtn, a total of 60000 ms and an interval of
                                    // 1000 ms, which makes sixty one-second steps.
                                    CountDownTimerUtilsphone mCountDownTimerUtils =
                                            new CountDownTimerUtilsphone(verCodeBtn, 60000, 1000);
                                    mCountDownTimerUtils.start();
                                } else {
                                    if (mHttpResult.getMessage() != null) {
                                        String message = mHttpResult.getMessage();
                                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                            }
                        }
                );
    }

    /**
     * Every field is trimmed except smsCode. The checks run in a fixed order, and the first one
     * that fails shows its toast and ends the method without a request.
     */
    public void checkRegister() {
        String account = accountEt.getText().toString().trim();
        String passWord = userPwEt.getText().toString().trim();
        String confirmPw = confirmPwEt.getText().toString().trim();
        String Name = nameEt.getText().toString().trim();
        String Group = departTv.getText().toString().trim();
        String idCard = idEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        String smsCode = verificationEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入用户名");
        } else {
            // Each character is upper-cased and must fall in 48–57 ('0'–'9') or 65–90 ('A'–'Z').
            // So "ab12" passes as "AB12", while "ab_1" fails at '_' (95) and returns at once.
            for (int i = 0; i < account.length(); i++) {
                char acc = account.toUpperCase().charAt(i);
                if (!((acc >= 48 && acc <= 57) || (acc >= 65 && acc <= 90))) {
                    showToast("用户名只能是数字或者字母");
                    return;
                }
            }
            if (TextUtils.isEmpty(passWord)) {
                showToast("请输入密码");
            } else if (passWord.length() < 6 || passWord.length() > 16) {
                showToast("密码长度必须为 6~16个字符");
            } else if (TextUtils.isEmpty(confirmPw)) {
                showToast("请输入确认密码");
            } else if (!confirmPw.equals(passWord)) {
                showToast("两次输入的密码不一致");
            } else if (TextUtils.isEmpty(Name)) {
                showToast("请输入姓名");
            } else if (TextUtils.isEmpty(Group)) {
                showToast("请选择镇区");
            } else if (TextUtils.isEmpty(idCard)) {
                showToast("请输入身份证");
            } else if (!TextUtils.isEmpty(idCard) && !Validator.isIDCard(idCard)) {
                Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(phone) && !Validator.isMobile(phone)) {
                Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
            } else {
                // getGroup and getlevel are turned into strings, so a group that was never picked
                // is sent as "-1". The literal "false" fills isFaceRegister.
                registerRequest(account, passWord, Name, getGroup + "", idCard, getlevel + "", phone, smsCode, "false");
            }
        }
    }


    /**
     * Only the entries put into params below are sent. PortalId is fixed at "1", and the SMS code
     * travels as SmgCode.
     */
    public void registerRequest(String account, String password, String Name, String GroupId, String idCard, String level,
                                String phone, String smsCode, String isFaceRegister) {
        String url = "https://www.learning-portal.example/WebApi/mobile/Register?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("Account", account);
        params.put("Password", password);
        params.put("Name", Name);
        params.put("GroupId", GroupId);
        params.put("IdCard", idCard);
        params.put("Mobile", phone);
        params.put("SmgCode", smsCode);
        params.put("PortalId", "1");
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url).addHeads(map).addParams(params).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                HttpResult mHttpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                                if (401 == mHttpResult.getType()) {
                                    DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
                                } else if (mHttpResult.getType() == 1) {
                                    showToast("注册成功");
                                    finish();
                                } else {
                                    if (mHttpResult.getMessage() != null) {
                                        String message = mHttpResult.getMessage();
                                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                            }
                        }
                );
    }


    /**
     * Reads Type with optString, so a missing field yields an empty string and falls through to
     * the data branch. getJSONObject and getJSONArray throw JSONException when Data or
     * GroupInfoList is missing, and that exception leaves onSuccess through its throws clause.
     */
    public void GetGradeList()  {
        String url = "https://www.learning-portal.example/WebApi/mobile/GetGradeList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url).addHeads(map).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                String result = info.getRetDetail();
                                LogUtils.e("getNodeVieo",result);
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                // Compared as a string, so a numeric 401 in the JSON also matches,
                                // because optString turns numbers into text.
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
                                } else {
                                    JSONObject jobj2 = jsonObject.getJSONObject("Data");

                                    JSONArray jsonArray = jobj2.getJSONArray("GroupInfoList");
                                    // DegreeBeenlist is replaced on each response, but
                                    // GetGrade_list is only appended to, so names from repeated
                                    // calls pile up.
                                    DegreeBeenlist = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                                    for (int i = 0; i < DegreeBeenlist.size(); i++) {
                                        GetDegreeBean mgetDegreeBean = DegreeBeenlist.get(i);
                                        String userGroupName = mgetDegreeBean.getName();
                                        if (TextUtils.isEmpty(userGroupName)) {

                                        } else {
                                            GetGrade_list.add(userGroupName);
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                            }
                        }
                );
    }



    /**
     * Asks for groups with ParentId "0" and parses the reply the same way as GetGradeList. Here
     * each entry's getUserGroupName, not getName, is added to GetGroup_list when it is non-empty.
     */
    public void GetGroupList(){
       String url = "https://www.learning-portal.example/WebApi/mobile/GetGroupList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", "0");

        OkHttpUtil.Builder()
               .setCacheType(2)
               .build(this)
               .doPostAsync(
                        HttpInfo.Builder().setUrl(url).addHeads(map).addParams(params).build(),
                       new Callback() {
                            @Override
                           public void onSuccess(HttpInfo info) throws IOException, Exception {
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
                                } else {
                                    JSONObject jobj2 = jsonObject.getJSONObject("Data");
                                    JSONArray jsonArray = jobj2.getJSONArray("GroupInfoList");
                                    // Replaces getGroupList on each response. GetGroup_list keeps
                                    // growing, so it holds the names from every response received.
                                    getGroupList = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                                    for (int i = 0; i < getGroupList.size(); i++) {
                                        GetDegreeBean mgetDegreeBean = getGroupList.get(i);
                                        String userGroupName = mgetDegreeBean.getUserGroupName();
                                        if (TextUtils.isEmpty(userGroupName)) {

                                        } else {
                                            GetGroup_list.add(userGroupName);
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                            }
                       }
                );
    }


}
