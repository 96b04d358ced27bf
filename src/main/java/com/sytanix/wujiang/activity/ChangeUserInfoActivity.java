/*
 * Loads the signed-in user's profile and two option lists, grades and degrees, from the web API,
 * shows them in an editable form, and posts the edited profile back. Each request is asynchronous
 * and sends the user's sign in an ASPXAUTH header. The grade and degree pickers read two pairs of
 * shared lists: a list of display names and a list of beans, kept at matching positions. GradeCode
 * and degreeCode hold the ids that are submitted. They are set first from the fetched profile and
 * then from any picker choice. A response of type 401 from any call opens the login-out dialog.
 */
package com.sytanix.wujiang.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.bean.UserInfoBean;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.PickerUtil;
import com.sytanix.wujiang.utils.ToastUtil;
import com.sytanix.wujiang.utils.Validator;
import com.lvfq.pickerview.TimePickerView;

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
 * Acts as the click listener for the grade, degree and birthday rows. It stays in
 * MyApplication.activityList from onCreate until onDestroy.
 */
public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * GroupId_userinfo is filled with the server's group name, and whatever text it holds is sent
     * back as the GroupId parameter.
     */
    private EditText name_userinfo, Business_userinfo, IdCard_userinfo, GroupId_userinfo, Email_userinfo, Nation_userinfo, Party_userinfo, Tel_userinfo;

    /**
     * The grade, degree and birthday views show "选择" as a placeholder when the server has no
     * value, and their pickers overwrite the text.
     */
    private TextView sex_userinfo, Degree_userinfo, Grade_userinfo, Birthday_userinfo, sex_userinfom;

    /**
     * A submit only goes through when one of these is checked.
     */
    private RadioButton boy, girl;

    private Button submitBT;

    /**
     * Picker labels. Each index matches the same index in DegreeBeenlist or GradeBeenlist, so a
     * picked position can look up the bean's id.
     */
    private List<String> Degree_list = new ArrayList<>();
    private List<String> GetGrade_list = new ArrayList<>();

    RelativeLayout icon_back, groupname_Rlayout;

    /**
     * Serves only as a loading indicator for the profile request. Its pull gesture is turned off
     * once the profile arrives.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        MyApplication.activityList.add(this);
        initview();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private RelativeLayout backRat;
    /**
     * Tapping these rows is routed to onClick, which opens the matching picker.
     */
    private LinearLayout userinfo_degreelayout, userinfo_birthlayout, userinfo_Gradelayout;

    /**
     * Binds the views, starts the refresh spinner, and sets the picker type and format that the
     * birthday row uses later.
     */
    private void initview() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.message_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        swipeRefreshLayout.setRefreshing(true);
        // With this type and format the date picker returns strings such as "1990-05-01", the same
        // shape that GetUserInfo shows for a fetched birthday.
        type = TimePickerView.Type.YEAR_MONTH_DAY;
        format = "yyyy-MM-dd";
        boy = (RadioButton) findViewById(R.id.boy_userinfo);
        girl = (RadioButton) findViewById(R.id.girl_userinfo);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        name_userinfo = (EditText) findViewById(R.id.name_userinfo);
        GroupId_userinfo = (EditText) findViewById(R.id.GroupId_userinfo);
        groupname_Rlayout = (RelativeLayout) findViewById(R.id.groupname_Rlayout);
        IdCard_userinfo = (EditText) findViewById(R.id.IdCard_userinfo);
        Email_userinfo = (EditText) findViewById(R.id.Email_userinfo);
        Grade_userinfo = (TextView) findViewById(R.id.Grade_userinfo);
        Business_userinfo = (EditText) findViewById(R.id.Business_userinfo);
        sex_userinfo = (TextView) findViewById(R.id.sex_userinfo);
        Nation_userinfo = (EditText) findViewById(R.id.Nation_userinfo);
        Degree_userinfo = (TextView) findViewById(R.id.Degree_userinfo);
        Party_userinfo = (EditText) findViewById(R.id.Party_userinfo);
        Birthday_userinfo = (TextView) findViewById(R.id.Birthday_userinfo);
        Tel_userinfo = (EditText) findViewById(R.id.Tel_userinfo);

        Tel_userinfo.setInputType(InputType.TYPE_CLASS_PHONE);
        submitBT = (Button) findViewById(R.id.submitBT);
        userinfo_birthlayout = (LinearLayout) findViewById(R.id.userinfo_birthlayout);
        userinfo_degreelayout = (LinearLayout) findViewById(R.id.userinfo_degreelayout);
        userinfo_Gradelayout = (LinearLayout) findViewById(R.id.userinfo_Gradelayout);
        userinfo_birthlayout.setOnClickListener(this);
        userinfo_degreelayout.setOnClickListener(this);
        userinfo_Gradelayout.setOnClickListener(this);
        TextView titie = (TextView) findViewById(R.id.titie);
        titie.setText("个人信息修改");

        icon_back = (RelativeLayout) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The three requests go out together and their callbacks can arrive in any order. Until a
     * list's response arrives, its picker opens with no options.
     */
    private void initData() {
        //获取个人信息


        GetUserInfo();


        //获取等级列表
        GetGradeList();
        GetDegreeList();

        submitBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo();

            }
        });
    }

    /**
     * Reads every field and checks the ID card first, then the email, then the sex. Only the first
     * failure is reported. An empty ID card or email skips its check, so blank values are
     * submitted as they are.
     */
    private void UserInfo() {
        String Name = name_userinfo.getText().toString();
        String GroupId = GroupId_userinfo.getText().toString();
        String IdCard = IdCard_userinfo.getText().toString();
        String Email = Email_userinfo.getText().toString();
        String Business = Business_userinfo.getText().toString();
        String Nation = Nation_userinfo.getText().toString();
        String Party = Party_userinfo.getText().toString();
        String Birthday = Birthday_userinfo.getText().toString();
        String Tel = Tel_userinfo.getText().toString();

        if (!TextUtils.isEmpty(IdCard) && !Validator.isIDCard(IdCard)) {
            Toast.makeText(ChangeUserInfoActivity.this, "身份证格式不正确", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(Email) && !Validator.isEmail(Email)) {
            Toast.makeText(ChangeUserInfoActivity.this, "电子邮箱格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            String Sex;
            //性别
            if (boy.isChecked()) {
                Sex = "男";
            } else if (girl.isChecked()) {
                Sex = "女";
            } else {
                ToastUtil.showToast("请选择性别");
                return;
            }
            // The codes are turned into strings by concatenation. A code that was never set is
            // sent as "-1".
            getUpdateUserInfo(Name, GroupId, IdCard, Email, GradeCode + "", Business, Sex, Nation, degreeCode + "", Party, Birthday, Tel);
        }
    }

    /**
     * Sends the account plus all twelve form values as POST parameters, with the sign as a header.
     * The reply is read into HttpResult and branched on its type.
     */
    public void getUpdateUserInfo(String Name, String GroupId, String IdCard, String Email, String Grade, String Business,
                                  String Sex, String Nation, String Degree, String Party, String Birthday, String Tel) {
        String url = "https://www.learning-portal.example/WebApi/mobile/UpdateUserInfo?";
        Map<String, String> map = new HashMap<>();
        // If getSign returns null, the concatenation sends the text "null".
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Account", User.getInstance().getUserAccount());
        stringMap.put("Name", Name);
        stringMap.put("GroupId", GroupId);
        stringMap.put("IdCard", IdCard);
        stringMap.put("Email", Email);
        stringMap.put("Grade", Grade);
        stringMap.put("Business", Business);
        stringMap.put("Sex", Sex);
        stringMap.put("Nation", Nation);
        stringMap.put("Degree", Degree);
        stringMap.put("Party", Party);
        stringMap.put("Birthday", Birthday);
        stringMap.put("Tel", Tel);
        LogUtils.e("dddddddddd1122", Tel + "yyy");

        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().setCacheType(2).build(ChangeUserInfoActivity.this);
        okHttpUtil.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                LogUtils.e("getUpdateUserInfo", info.getRetDetail());
                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                // Type 401 asks for a new login. Type 1 shows a success toast and closes the
                // screen. Any other type only shows the server message when there is one, and
                // otherwise nothing happens.
                if (401 == result.getType()) {
                    DialogShowUtils.showLoginOutDialog(ChangeUserInfoActivity.this);
                } else if (result.getType() == 1) {
                    showToast("修改成功");
                    finish();
                } else if (result.getMessage() != null) {
                    String message = result.getMessage();
                    Toast.makeText(ChangeUserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                LogUtils.e("getUpdateUserInfo", info.getRetDetail());
            }
        });
    }

    /**
     * Expects a full timestamp such as "1990-05-01 00:00:00". Any other shape throws
     * ParseException, which the caller catches.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = dateFormat.parse(dateString);
        return date;
    }

    /**
     * Both are set in initview and passed to PickerUtil.alertTimerPicker.
     */
    String format = "";
    TimePickerView.Type type = null;

    /**
     * Fetches the profile, stops the spinner, and fills each field from the Data object of the
     * reply.
     */
    public void GetUserInfo() {

        String url = "https://www.learning-portal.example/WebApi/mobile/GetUserInfo?";

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().setCacheType(2).build(this);
        okHttpUtil.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // After 500 ms the spinner stops and the pull gesture is disabled, so pulling down
                // again does not reload.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                    }
                }, 500);
                String result = info.getRetDetail();
                LogUtils.e("GetUserInfo", result);
                JSONObject jsonObject = new JSONObject(result);
                // optString also turns a numeric Type into text, so a numeric 401 matches this
                // string comparison as well.
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {//获取失败
                    DialogShowUtils.showLoginOutDialog(ChangeUserInfoActivity.this);
                } else {
                    // getJSONObject throws if Data is missing, and the exception leaves onSuccess
                    // before any field is filled.
                    JSONObject object = jsonObject.getJSONObject("Data");
                    UserInfoBean userInfoBean = JsonUitl.stringToObject(object.toString(), UserInfoBean.class);
                    if (userInfoBean != null) {
                        name_userinfo.setText(userInfoBean.getUsername());
                        // The group row is shown only when a group name exists. INVISIBLE hides it
                        // but keeps its space in the layout.
                        if (!TextUtils.isEmpty(userInfoBean.getGroupName())) {
                            GroupId_userinfo.setText(userInfoBean.getGroupName() + "");
                            groupname_Rlayout.setVisibility(View.VISIBLE);
                        } else {
                            groupname_Rlayout.setVisibility(View.INVISIBLE);
                        }
                        IdCard_userinfo.setText(userInfoBean.getIdCard());
                        // Places the cursor after the loaded text so the user types at its end.
                        IdCard_userinfo.setSelection(userInfoBean.getIdCard().length());
                        Email_userinfo.setText(userInfoBean.getEmail());
                        Email_userinfo.setSelection(userInfoBean.getEmail().length());
                        Business_userinfo.setText(userInfoBean.getUserZW());
                        Business_userinfo.setSelection(userInfoBean.getUserZW().length());
                        Nation_userinfo.setText(userInfoBean.getNation());
                        Nation_userinfo.setSelection(userInfoBean.getNation().length());


                        // The grade arrives as text and must be numeric for parseInt. The parsed
                        // value is what gets submitted unless the grade picker changes it.
                        GradeCode = Integer.parseInt(userInfoBean.getGrade());
                        if (TextUtils.isEmpty(userInfoBean.getGradeName())) {
                            Grade_userinfo.setText("选择");
                        } else {
                            Grade_userinfo.setText(userInfoBean.getGradeName());
                        }

                        degreeCode = Integer.parseInt(userInfoBean.getDegree());
                        if (TextUtils.isEmpty(userInfoBean.getDegreeName())) {
                            Degree_userinfo.setText("选择");
                        } else {
                            Degree_userinfo.setText(userInfoBean.getDegreeName());
                        }

                        Party_userinfo.setText(userInfoBean.getParty());
                        Party_userinfo.setSelection(userInfoBean.getParty().length());
                        // The raw birthday is shown first, and the block below replaces it with
                        // the date part when it parses as a full timestamp.
                        if (TextUtils.isEmpty(userInfoBean.getBirthday())) {
                            Birthday_userinfo.setText("选择");
                        } else {
                            Birthday_userinfo.setText(userInfoBean.getBirthday());
                        }

                        // For example, "1990-05-01 00:00:00" is parsed and then formatted as
                        // "1990-05-01". A value that does not parse keeps the raw text set above.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = getDateWithDateString(userInfoBean.getBirthday());
                            Birthday_userinfo.setText(sdf.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Tel_userinfo.setText(userInfoBean.getTel());
                        Tel_userinfo.setSelection(userInfoBean.getTel().length());
                        // Any value other than "男" or "女" leaves both buttons unchecked, so the
                        // user has to choose before submitting.
                        if ("男".equals(userInfoBean.getSex())) {
                            boy.setChecked(true);
                        }
                        if ("女".equals(userInfoBean.getSex())) {
                            girl.setChecked(true);
                        }

                    }
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_Gradelayout:
                hideSoftInput();
                // The cast holds because the field is created as an ArrayList.
                PickerUtil.alertBottomWheelOption(this, (ArrayList<String>) GetGrade_list, new PickerUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        Grade_userinfo.setText(GetGrade_list.get(postion));
                        // The position indexes both lists because GetGradeList drops blank names
                        // from both together. The color change marks the value as chosen rather
                        // than the placeholder.
                        GetDegreeBean mmgetDegreeBean = GradeBeenlist.get(postion);
                        GradeCode = mmgetDegreeBean.getId();
                        Grade_userinfo.setTextColor(Color.parseColor("#666666"));
                    }
                });
                break;
            case R.id.userinfo_degreelayout:
                hideSoftInput();
                PickerUtil.alertBottomWheelOption(this, (ArrayList<String>) Degree_list, new PickerUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        Degree_userinfo.setText(Degree_list.get(postion));
                        // Same position lookup as for grade, this time in DegreeBeenlist, updating
                        // degreeCode.
                        GetDegreeBean mgetDegreeBean = DegreeBeenlist.get(postion);
                        degreeCode = mgetDegreeBean.getId();
                        Degree_userinfo.setTextColor(Color.parseColor("#666666"));
                    }
                });
                break;
            case R.id.userinfo_birthlayout:
                hideSoftInput();
                // The current text, which may still be "选择", is passed as the picker's starting
                // value, and the picked yyyy-MM-dd string replaces it.
                PickerUtil.alertTimerPicker(this, type, format, Birthday_userinfo.getText().toString(), new PickerUtil.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        Birthday_userinfo.setText(date);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard only when the input method reports itself active, using the window token
     * of the focused view.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean active = imm.isActive();
        if (active) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Reads Data.GroupInfoList into beans and appends each non-blank name to Degree_list. The bean
     * list is replaced on each call, while the name list keeps whatever it already held.
     */
    public void GetDegreeList() {
        String url = "https://www.learning-portal.example/WebApi/mobile/GetDegreeList?";

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().setCacheType(2).build(this);
        okHttpUtil.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {//获取失败
                    DialogShowUtils.showLoginOutDialog(ChangeUserInfoActivity.this);
                } else {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");

                    JSONArray jsonArray = jsonObject1.getJSONArray("GroupInfoList");


                    DegreeBeenlist = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                    for (int i = 0; i < DegreeBeenlist.size(); i++) {
                        GetDegreeBean mgetDegreeBean = DegreeBeenlist.get(i);
                        String userGroupName = mgetDegreeBean.getName();
                        if (!TextUtils.isEmpty(userGroupName)) {
                            Degree_list.add(userGroupName);
                        } else {
                            // Removing a bean and stepping i back keeps the loop on the element
                            // that moved into that slot. For example, names ["A", "", "B"] leave
                            // beans [A, B] and labels [A, B], so positions still match.
                            DegreeBeenlist.remove(i--);
                        }

                    }
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }
        });
    }

    /**
     * Same flow as GetDegreeList, reading from the grade endpoint into GradeBeenlist and
     * GetGrade_list.
     */
    public void GetGradeList() {
        String url = "https://www.learning-portal.example/WebApi/mobile/GetGradeList?";

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().setCacheType(2).build(this);
        okHttpUtil.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                LogUtils.e("getNodeVieo", result);
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {//获取失败

                    DialogShowUtils.showLoginOutDialog(ChangeUserInfoActivity.this);
                } else {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    JSONArray jsonArray = jsonObject1.getJSONArray("GroupInfoList");
                    GradeBeenlist = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                    for (int i = 0; i < GradeBeenlist.size(); i++) {
                        GetDegreeBean mgetDegreeBean = GradeBeenlist.get(i);
                        String userGroupName = mgetDegreeBean.getName();
                        if (!TextUtils.isEmpty(userGroupName)) {
                            GetGrade_list.add(userGroupName);
                        } else {
                            // Removes a blank-named bean and steps i back, as in GetDegreeList, so
                            // grade positions stay aligned with GetGrade_list.
                            GradeBeenlist.remove(i--);
                        }

                    }
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }
        });
    }


    List<GetDegreeBean> DegreeBeenlist = new ArrayList<>();
    List<GetDegreeBean> GradeBeenlist = new ArrayList<>();
    /**
     * Both codes stay -1 until the profile response or a picker sets them.
     */
    int degreeCode = -1;
    int GradeCode = -1;


}
