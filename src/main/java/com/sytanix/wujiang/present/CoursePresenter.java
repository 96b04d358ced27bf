/*
 * Wraps the course endpoints of the web API. Each public method builds a form-parameter map and an
 * ASPXAUTH header from the current user's sign, then sends an asynchronous POST. On success it
 * parses the JSON envelope: a Type of "401" opens the logout dialog on the stored context, and any
 * other Type has its Data turned into beans for the CourseCallBack given at construction. Failures
 * are only read or logged. No method returns a value, so results reach callers only through the
 * callback, and nothing is delivered if parsing throws.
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
import com.sytanix.wujiang.bean.CourseChannelBean;
import com.sytanix.wujiang.bean.CourseInfo;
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

public class CoursePresenter {


    /**
     * Receives every parsed result from the success handlers below; it is never checked for null
     * before use.
     */
    private ChnnelCallBack.CourseCallBack callBack;
    /**
     * Used only to show the logout dialog when a response carries Type "401".
     */
    private Context context;
    private String userid;
    private String  password;

    /**
     * Both arguments are kept for later use inside asynchronous callbacks, so they must stay valid
     * until the requests finish.
     */
    public CoursePresenter(ChnnelCallBack.CourseCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    public void getCourseChannelList(){
        String url="https://www.course-portal.example/WebApi/mobile/GetChannelInfoList?";
        Map<String,String> params=new HashMap<>();
        params.put("ParentId","0");
        params.put("ParentCode","");
        Map<String,String> map=new HashMap<>();
        // Concatenating with an empty string means a null sign is sent as the text "null" rather
        // than throwing.
        map.put("ASPXAUTH",""+User.getInstance().getSign());
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(params).build(),
                        new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type=jsonObject.optString("Type");
                // optString returns an empty string when Type is absent, so a reply without Type
                // goes to the Data branch; the code compares Type as text, not as a number.
                if ("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(context);
                }else{
                    // getJSONObject and getJSONArray throw JSONException when Data or List is
                    // missing, which onSuccess declares, so in that case the callback is never
                    // invoked.
                    JSONObject  object=jsonObject.getJSONObject("Data");
                    JSONArray jsonArray=object.getJSONArray("List");
                    List<CourseChannelBean> list=JsonUitl.stringToList(jsonArray.toString(), CourseChannelBean.class);
                    callBack.responseCourseChannelList(list);
                }
            }
        });
    }

    /**
     * All filters are passed to the server as given; page and Rows are converted with
     * String.valueOf, so page 2 and Rows 10 are sent as "2" and "10".
     */
    public void getCourseInfoList(String teacherName,String channelId,String ChannelCode,String keyword,String Sort,String order,int page,int Rows){
        String url="https://www.course-portal.example/WebApi/mobile/GetCourseInfoList?";
        Map<String,String> params= new HashMap<>();
        params.put("TeacherName",teacherName);
        params.put("ChannelId",channelId);
        params.put("ChannelCode",ChannelCode);
        params.put("Keyword",keyword);
        params.put("Sort",Sort);
        params.put("Order",order);
        params.put("Page",String.valueOf(page));
        params.put("Rows",String.valueOf(Rows));
        Map<String,String> map=new HashMap<>();
        map.put("ASPXAUTH",""+User.getInstance().getSign());
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(params).build(),
                        new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                    LogUtils.e("-----------------------",result);
            }
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String resultType=jsonObject.optString("Type");
                if ("401".equals(resultType)){
                    DialogShowUtils.showLoginOutDialog(context);
                }else {
                    JSONObject object=jsonObject.getJSONObject("Data");
                    // optJSONArray is used here only for logging.
                    LogUtils.e("jsonArray",object.optJSONArray("List").toString());
                    Gson gson=new Gson();
                    // The anonymous TypeToken subclass captures the full generic type
                    // List<CourseInfo>, which Gson needs to build CourseInfo elements instead of
                    // generic maps.
                    Type type=new TypeToken<List<CourseInfo>>(){}.getType();
                    // The List array is serialized back to text and parsed again by Gson into
                    // CourseInfo objects.
                    List<CourseInfo> courseInfos=gson.fromJson(object.get("List").toString(),type);
                    callBack.responseCourseInfoList(courseInfos);
                    LogUtils.e("-----------------------",result);
                }
            }
        });
    }


    /**
     * Sends CourseId and the addAndDel value unchanged. The response is only logged: no callback
     * is fired and a "401" Type is not handled here.
     */
    public void UpdateUserCourse(String CourseId,String addAndDel){
        String url="https://www.course-portal.example/WebApi/mobile/UpdateUserCourse?";
        Map<String,String>params=new HashMap<>();
        params.put("CourseId",CourseId);
        params.put("addAndDel",addAndDel);
        Map<String,String>map=new HashMap<>();
        map.put("ASPXAUTH",""+User.getInstance().getSign());
        // getDefault is used instead of the builder, so none of the cache settings from the other
        // calls apply to this request.
        OkHttpUtil.getDefault(this)
                  .doAsync(HttpInfo.Builder().setUrl(url)
                                              .addHeads(map)
                                              .addParams(params)
                                              .setRequestType(HttpInfo.POST).build(),
                          new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("UpdateUserCourse",result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                LogUtils.e("UpdateUserCourse",result);
            }
        });
    }

    /**
     * Fetches one course by Id. Unlike the list endpoints, Data is read as a single object and
     * mapped to one CourseInfo for onCourseDetail.
     */
    public void GetCourseDetail(String courseId){
        String  url="https://www.course-portal.example/WebApi/mobile/GetCourseDetail?";
        Map<String,String>params=new HashMap<>();
        params.put("Id",courseId);
        Map<String,String>map=new HashMap<>();
        map.put("ASPXAUTH",""+User.getInstance().getSign());
        // This request uses its own cache type and survival time, set before build, which differ
        // from the list requests.
        OkHttpUtil.Builder()
                .setCacheSurvivalTime(10).setCacheType(4)
                .build(this)
                .doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("GetCourseDetail",result);
                      }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type=jsonObject.optString("Type");
                        if ("401".equals(type)){
                            DialogShowUtils.showLoginOutDialog(context);
                        }else{
                            String Type=jsonObject.optString("Type");
                            if (!"401".equals(Type)){
                                JSONObject object=jsonObject.getJSONObject("Data");
                                // JsonUitl.stringToObject maps the Data object's JSON text onto
                                // CourseInfo.
                                CourseInfo courseInfo=JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                                callBack.onCourseDetail(courseInfo);
                            }
                            LogUtils.e("GetCourseDetail",result);
                        }
                    }
                });
    }
}
