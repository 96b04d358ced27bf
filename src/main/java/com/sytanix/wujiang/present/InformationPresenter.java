/*
 * Loads the article channel list. getInformationChannelList posts fixed ParentId and ParentCode
 * form values with the current user's ASPXAUTH header. On success, a Type of "401" opens the
 * logout dialog; otherwise Data.List is parsed into InformaticaChannelBean objects and passed to
 * the InformationCallBack from the constructor. Failures are only logged.
 */
package com.sytanix.wujiang.present;

import android.content.Context;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.bean.InformaticaChannelBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationPresenter {
    private ChnnelCallBack.InformationCallBack callBack;
    private Context context;
    private String userid;
    private String  password;

    /**
     * The callback and context are stored for use in the asynchronous success handler, so both
     * must outlive the request.
     */
    public InformationPresenter(ChnnelCallBack.InformationCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    public void getInformationChannelList(){
        String  url="https://www.course-portal.example/WebApi/mobile/GetArticleChannelInfoList?";
        Map<String,String>map=new HashMap<>();
        map.put("ParentId","0");
        map.put("ParentCode","");
        Map<String,String>head=new HashMap<>();
        // A null sign becomes the text "null" through the string concatenation rather than causing
        // an exception.
        head.put("ASPXAUTH",""+User.getInstance().getSign());
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(head).addParams(map).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("getInformationChannelList",result);

                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing Type reads as an empty string, so such replies go on to the
                        // Data branch.
                        String type=jsonObject.optString("Type");
                        if ("401".equals(type)){
                            DialogShowUtils.showLoginOutDialog(context);
                        }else{
                            String Type=jsonObject.optString("Type");
                            if (!"401".equals(Type)){
                                // A missing Data or List throws JSONException out of onSuccess,
                                // and the callback is then skipped.
                                JSONObject object=jsonObject.getJSONObject("Data");
                                JSONArray jsonArray=object.getJSONArray("List");
                                List<InformaticaChannelBean> list=JsonUitl.stringToList(jsonArray.toString(), InformaticaChannelBean.class);
                                callBack.responseInformationChannelList(list);
                            }
                        LogUtils.e("getInformationChannelList",result);
                       }
                    }
                });
    }

}
