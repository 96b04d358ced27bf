/*
 * Fetches production channel types and production lists from the app server and hands the parsed
 * results to a ProductionCallBack. Each public method builds an async POST with the current user's
 * sign in an ASPXAUTH header. On success the JSON reply is checked for a Type of "401", which
 * opens the logout dialog against the stored context. Any other reply has its Data.List array
 * turned into beans and passed to the callback. Failures are only read or logged, so the callback
 * is not called when a request fails.
 */
package com.sytanix.wujiang.present;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.bean.ProductionBean;
import com.sytanix.wujiang.bean.ProductionChannelBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通道
 * <p>
 */

public class ProductionPresenter {
    /**
     * Receives the parsed lists; it is only called from a success branch, never with an error or
     * with null from a failed request.
     */
    private ChnnelCallBack.ProductionCallBack callBack;
    /**
     * Kept so that a "401" reply can show the logout dialog; it must be a context that can host a
     * dialog.
     */
    private Context context;

    public ProductionPresenter(ChnnelCallBack.ProductionCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }


    /**
     * Requests the channel type list with ParentId "0" and an empty ParentCode, and delivers the
     * reply's Data.List as ProductionChannelBean objects.
     */
    public void getProductionTypeInfoList() {
        String url = "https://www.app-server.example/WebApi/mobile/GetProductionTypeInfoList?";
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", "0");
        params.put("ParentCode", "");
        Map<String, String> map = new HashMap<>();
        // String concatenation turns a null sign into the text "null" instead of throwing, so the
        // header is always sent.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        // The request runs asynchronously, so this method returns before either callback method
        // runs.
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .addHeads(map)
                                .setUrl(url)
                                .addParams(params)
                                .build()
                        , new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                info.getRetDetail();
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String result = info.getRetDetail();
                                LogUtils.e("GetProductionTypeInfoList", result);
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                // The server reports a lost or expired login as Type "401" inside
                                // a normal reply; in that case no list is delivered at all.
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(context);
                                } else {
                                    // getJSONObject and getJSONArray throw JSONException when Data
                                    // or List is missing, so such a reply never reaches the
                                    // callback.
                                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                                    List<ProductionChannelBean> list = JsonUitl.stringToList(jsonArray.toString(), ProductionChannelBean.class);
                                    callBack.responseProductionChannelList(list);
                                }
                            }
                        });

    }

    /**
     * Requests the production list for one id and delivers Data.List as ProductionBean objects.
     */
    public void getProductionInfo(String id) {
        String url = "https://www.app-server.example/WebApi/mobile/GetProductionInfoList?";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .addHeads(map)
                                .setUrl(url)
                                .addParams(params)
                                .build()
                        , new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                LogUtils.e("getProductionInfo", result);
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(context);
                                } else {
                                    JSONObject object = jsonObject.getJSONObject("Data");
                                    LogUtils.e("jsonArray", object.optJSONArray("List").toString());
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic element
                                    // type, so Gson builds ProductionBean items instead of generic
                                    // maps.
                                    Type type1 = new TypeToken<List<ProductionBean>>() {
                                    }.getType();
                                    // The List value is turned back into JSON text and parsed by
                                    // Gson, so ProductionBean field names must match the server's
                                    // keys.
                                    List<ProductionBean> productionLists = gson.fromJson(object.get("List").toString(), type1);
                                    callBack.responseProductionInfoList(productionLists);
                                    LogUtils.e("getProductionInfo", result);
                                }
                            }
                        });


    }
}
