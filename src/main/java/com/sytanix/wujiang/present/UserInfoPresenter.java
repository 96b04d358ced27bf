/*
 * Loads the current user's profile from the server and passes it to a UserInfoInterface callback.
 * GetUserInfo sends an async POST that carries only the ASPXAUTH header built from the user's
 * sign. A reply with Type "401" opens the logout dialog, and any other reply has its Data object
 * mapped to a UserInfoBean. Unlike the production requests, a failed request still reaches the
 * callback, with null.
 */
package com.sytanix.wujiang.present;

import android.content.Context;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.bean.UserInfoBean;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户信息
 * <p>
 */

public class UserInfoPresenter {

    /**
     * Used to show the logout dialog when the server answers "401".
     */
    private Context context;
    private ChnnelCallBack.UserInfoInterface callBack;

    public UserInfoPresenter(ChnnelCallBack.UserInfoInterface callBack, Context context) {

        this.callBack = callBack;
        this.context = context;
    }

    /**
     * Returns at once; the result arrives later through one of the callback methods below.
     */
    public void GetUserInfo() {
        String url = "https://www.app-server.example/WebApi/mobile/GetUserInfo?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addHeads(map)
                                .build()
                        , new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Shows the failure detail to the user, then reports null so the
                                // caller can stop waiting; responseUserInfo must therefore accept
                                // null.
                                ToastUtil.showToast(info.getRetDetail());
                                callBack.responseUserInfo(null);
                                LogUtils.e("GetUserInfo",info.toString());
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws Exception, IOException {
                                String result = info.getRetDetail();
                                LogUtils.e("GetUserInfo", result);
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                // On "401" the callback is not called at all, so the caller gets
                                // neither a bean nor null.
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(context);
                                } else {
                                    JSONObject object = jsonObject.getJSONObject("Data");
                                    // Maps the whole Data object, so UserInfoBean fields must
                                    // match its keys.
                                    UserInfoBean userInfoBean = JsonUitl.stringToObject(object.toString(), UserInfoBean.class);
                                    callBack.responseUserInfo(userInfoBean);
                                }
                            }
                        });

    }
}
