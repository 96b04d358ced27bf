/*
 * Builds the user's personal page: shows the name, credits and coins, opens the settings,
 * collection, portfolio, mail and exam screens, and offers logout. initData runs on every resume
 * and every time the fragment is shown again, and it calls UserInfoPresenter.GetUserInfo only when
 * the user is logged in and the network status is above 0. The answer comes back through
 * responseUserInfo, which fills the three text views. Logout cancels each pending handle in
 * MyApplication.downloadInfoMap, sends an asynchronous logout request, resets the User singleton
 * and opens the login screen without waiting for the server.
 */
package com.sytanix.wujiang.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.LoginActivity;
import com.sytanix.wujiang.activity.MyExamActivity;
import com.sytanix.wujiang.activity.SetActivity;
import com.sytanix.wujiang.activityforme.MailActivity;
import com.sytanix.wujiang.activityforme.MyCollectionActivity;
import com.sytanix.wujiang.activityforme.PortfoliosActivity;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.bean.UserInfoBean;
import com.sytanix.wujiang.present.UserInfoPresenter;
import com.sytanix.wujiang.utils.ImeiUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.NetworkStatus;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class NewMeFragment extends Fragment implements View.OnClickListener, ChnnelCallBack.UserInfoInterface {

  private View view;
  Button outLoginBtn;
  LinearLayout setRat;
  LinearLayout fg_mycollection;
  LinearLayout fg_myportfolio;
  LinearLayout fg_mymail;
  LinearLayout fg_myExamLat;
  LinearLayout fg_operationguide;
  private ImageView me_head;
  AlertDialog showDlg;
  private TextView fg_name, fg_getcoinsTv, fg_getCreditsTv;

  private UserInfoPresenter userInfoPresenter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    if (view == null) {

      // Inflated against the container without attaching, and only when no cached view exists;
      // later calls reuse it and just find the views and set the listeners again.
      view = inflater.inflate(R.layout.fragment_newme, container, false);
    }
    initViews();
    // Must exist before onResume, because initData calls it.
    userInfoPresenter = new UserInfoPresenter(this, getActivity());
    return view;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Being shown again reruns the whole resume path, so user info is fetched again.
      onResume();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    initData();
  }

  public void initViews() {
    outLoginBtn = (Button) view.findViewById(R.id.outLoginBtn);
    setRat = (LinearLayout) view.findViewById(R.id.fg_set_rat);
    fg_mycollection = (LinearLayout) view.findViewById(R.id.fg_mycollection);
    fg_myportfolio = (LinearLayout) view.findViewById(R.id.fg_myportfolio);
    fg_mymail = (LinearLayout) view.findViewById(R.id.fg_mymail);
    fg_myExamLat = (LinearLayout) view.findViewById(R.id.fg_myExamLat);
    fg_operationguide = (LinearLayout) view.findViewById(R.id.fg_operationguide);
    me_head = (ImageView) view.findViewById(R.id.me_head);
    fg_name = (TextView) view.findViewById(R.id.fg_name);
    fg_getCreditsTv = (TextView) view.findViewById(R.id.fg_getCreditsTv);
    fg_getcoinsTv = (TextView) view.findViewById(R.id.fg_getcoinsTv);
    setRat.setOnClickListener(this);
    fg_mycollection.setOnClickListener(this);
    fg_myportfolio.setOnClickListener(this);
    me_head.setOnClickListener(this);
    fg_mymail.setOnClickListener(this);
    outLoginBtn.setOnClickListener(this);
    fg_myExamLat.setOnClickListener(this);
    fg_operationguide.setOnClickListener(this);
  }

  private void initData() {
    LogUtils.e("initData", "" + User.getInstance().isLogin());
    // When either check fails, no request is made and the text views keep what they showed before.
    if (User.getInstance().isLogin() && NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
      LogUtils.e("initData", "GetUserInfo");
      userInfoPresenter.GetUserInfo();
    }
  }

  @Override
  public void onClick(View v) {
    // Routes taps by view id; each navigation case starts its activity from the hosting activity.
    switch (v.getId()) {
      case R.id.fg_set_rat:
        Intent setintent = new Intent(getActivity(), SetActivity.class);
        getActivity().startActivity(setintent);
        break;
      case R.id.outLoginBtn:
        //退出登录框
        showLoginOutDialog("提醒", "确定要退出登录吗?");
        break;
      case R.id.fg_mycollection:
        Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
        getActivity().startActivity(intent);
        break;
      case R.id.fg_myportfolio:
        Intent portintent = new Intent(getActivity(), PortfoliosActivity.class);
        getActivity().startActivity(portintent);
        break;
      case R.id.fg_mymail:
        Intent mailintent = new Intent(getActivity(), MailActivity.class);
        getActivity().startActivity(mailintent);
        break;
      case R.id.fg_myExamLat:

        Intent examIntent = new Intent(getActivity(), MyExamActivity.class);
        getActivity().startActivity(examIntent);
        break;
      case R.id.fg_operationguide:
        // The operation guide entry only shows a toast.
        ToastUtil.showToast("建设中~");
        break;
      default:
        break;
    }
  }

  /**
   * 显示是否退出当前账号的dialog
   * dialog_content
   *
   * @param title
   * @param msg
   */

  public void showLoginOutDialog(String title, String msg) {
    // The dialog is created once and reused; its content view is set after show() on every call,
    // so the buttons and their listeners are looked up and attached again each time.
    if (showDlg == null) {
      showDlg = new AlertDialog.Builder(getActivity()).create();
    }
    // Not cancelable, so only the two buttons close the dialog.
    showDlg.setCancelable(false);
    showDlg.show();
    Window window = showDlg.getWindow();
    window.setContentView(R.layout.dialog_exitapp);
    TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
    // Only the message is shown; the title argument is not used here.
    dialog_content.setText(msg);
    Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
    Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDlg.dismiss();
      }
    });
    btn_confim.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDlg.dismiss();
        // Cancels each non-null handle in the shared download map before logging out.
        for (Callback.Cancelable cancelable : MyApplication.downloadInfoMap.values()) {
          if (cancelable != null) {
            cancelable.cancel();
          }
        }
        // The sign is read before reset() clears the user, so the logout request still carries the
        // old credential.
        LoginOut(ImeiUtils.getImei(), User.getInstance().getSign());
        User.getInstance().reset();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Opens the login screen with NeedCallback set to false.
        intent.putExtra("NeedCallback", false);
        getActivity().startActivity(intent);
      }
    });
  }

  /**
   * 登出服务器
   */
  public void LoginOut(String imei, String sign) {
    String url = "https://api.example/WebApi/mobile/LoginOut?";
    Map<String, String> params = new HashMap<>();
    params.put("Mac", imei);
    Map<String, String> map = new HashMap<>();
    map.put("ASPXAUTH", sign);
    OkHttpUtil okHttpUtil = OkHttpUtil.getDefault(this);
    // Sends a POST with the device id as Mac and the sign as the ASPXAUTH header, using the
    // default client bound to this fragment.
    HttpInfo httpInfo = HttpInfo.Builder().addHeads(map).addParams(params).setUrl(url).setRequestType(HttpInfo.POST).build();
    okHttpUtil.doAsync(httpInfo, new com.minovio.callback.Callback() {
      @Override
      public void onFailure(HttpInfo info) throws IOException {
        // The user is reset locally whether the server call fails or succeeds.
        User.getInstance().reset();
      }

      @Override
      public void onSuccess(HttpInfo info) throws IOException {
        // The parsed result is only logged; only this success path also calls save() after reset.
        HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
        LogUtils.e("LoginOut", httpResult.toString());
        User.getInstance().reset();
        User.getInstance().save();
      }
    });

  }

  @Override
  public void responseUserInfo(UserInfoBean userInfoBean) {
    Log.e("responseUserInfo", "responseUserInfo");
    // A null bean leaves all three text views unchanged.
    if (userInfoBean != null) {
      fg_name.setText(userInfoBean.getUsername());

      Log.e("getUsernamegetUsername", userInfoBean.getUsername() + "ll");
      // Credits always get a decimal part: null shows "0.0", "12.5" is shown as is, and "12"
      // becomes "12.0".
      if (userInfoBean.getTotalCredit() == null) {
        fg_getCreditsTv.setText("学分： 0.0");
      } else if (userInfoBean.getTotalCredit().contains(".")) {
        fg_getCreditsTv.setText("学分： " + userInfoBean.getTotalCredit());
      } else {

        fg_getCreditsTv.setText("学分： " + userInfoBean.getTotalCredit() + ".0");
      }

      // A null coin value shows 0; any other value is shown as returned.
      if (userInfoBean.getCion() != null) {
        fg_getcoinsTv.setText("学习币： " + userInfoBean.getCion());
      } else {
        fg_getcoinsTv.setText("学习币： 0");

      }
    }

  }

}
