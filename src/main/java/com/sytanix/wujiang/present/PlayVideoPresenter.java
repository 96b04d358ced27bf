/*
 * Sends a course's playback progress and study data to the learning portal and keeps local copies
 * in two DAOs when the device is offline or the server rejects the data. Time-node progress goes
 * from uploadTimeNode to nstdcProgressDao through saveMp4Progress. Node study data goes from
 * postUserStudyData to nodeSaveDao through saveJYAiccProgress. The two offline upload methods
 * later resend stored rows, then mark them online or delete them once the server answers Type "1".
 * Every request sends the user's sign as the ASPXAUTH header, and a response with Type "401" opens
 * the log-out dialog.
 */
package com.sytanix.wujiang.present;

import android.content.Context;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.NodeBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.db.NodeSaveDao;
import com.sytanix.wujiang.db.NstdcProgressDao;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.ImeiUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.NetworkStatus;
import com.sytanix.wujiang.utils.ToastUtil;
import com.sytanix.wujiang.widget.ComtPopWindow;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoPresenter {
    /**
     * Receives the parsed course detail; it stays null with the one-argument constructor, so
     * GetCourseDetail needs one of the other two constructors.
     */
    private ChnnelCallBack.CourseDetailCallBack callBack;
    private Context mContext;
    /**
     * This is the only constructor that sets both DAOs, and saveMp4Progress and saveJYAiccProgress
     * use them without a null check.
     */
    public PlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack callBack, NstdcProgressDao nstdcProgressDao, NodeSaveDao nodeSaveDao) {
        this.callBack = callBack;
        mContext = context;
        this.nstdcProgressDao = nstdcProgressDao;
        this.nodeSaveDao = nodeSaveDao;
    }
    public PlayVideoPresenter(Context context) {
        mContext = context;
    }
    public PlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack callBack) {
        mContext = context;
        this.callBack = callBack;
    }
    /**
     * Holds the JSON array text built by the latest postUserStudyData call; this text is what gets
     * stored offline and later passed back as Data to postOfflineUserStudyData.
     */
    String date="";
    /**
     * Posts the course id and, unless the response Type is "401", parses its Data object into a
     * CourseInfo handed to callBack.onCourseDetail; a failed request only shows a toast and logs.
     */
    public void GetCourseDetail(String courseId) {
        String url = "https://www.learning-portal.example/WebApi/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", courseId);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        // These cache settings apply to this request's builder only; every other method here uses
        // OkHttpUtil.getDefault.
        OkHttpUtil.Builder().setCacheSurvivalTime(10).setCacheType(4).build(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                ToastUtil.showToast("获取课程信息失败");
                LogUtils.e("GetCourseDetail", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(mContext);
                }else {
                    String Type = jsonObject.optString("Type");
                    if ("401".equals(Type)){
                        DialogShowUtils.showLoginOutDialog(mContext);
                    }else {
                        // getJSONObject throws JSONException when Data is absent, so such a
                        // response never reaches the callback.
                        JSONObject object = jsonObject.getJSONObject("Data");
                        CourseInfo courseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                        callBack.onCourseDetail(courseInfo);
                    }
                    LogUtils.e("GetCourseDetail", result);
                }
            }
        });
    }

    /**
     * Local store of time-node progress per course; null unless the four-argument constructor was
     * used.
     */
    private NstdcProgressDao nstdcProgressDao;
    /**
     * 上传播放进度
     * @param ms       播放进度
     */
    public void uploadTimeNode(final String TimeNode, final String CourseId, int ms) {


        // A time node of "000000" is neither uploaded nor saved. Any other node is always written
        // locally: as "online" right after the upload is sent, or as "offline" with no network.
        // The request is asynchronous, so this local row is written first, and a later failure or
        // a non-"1" Type rewrites it as "offline". ms is only stored locally and never sent.
        if (!TimeNode.equals("000000")) {
            String netStatus="offline";
            // A status above zero counts as connected; zero or below leaves netStatus "offline"
            // and skips the request.
            if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
                LogUtils.e("uploadTimeNode", TimeNode + "id==" + CourseId+"ms=="+ms);
                netStatus = "online";
                String url = "https://www.learning-portal.example/WebApi/mobile/UploadTimeNode?";
                Map<String, String> params = new HashMap<>();
                params.put("TimeNode", TimeNode);
                params.put("CourseId", CourseId);
                Map<String, String> map = new HashMap<>();
                map.put("ASPXAUTH", "" + User.getInstance().getSign());
                OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        saveMp4Progress(TimeNode, CourseId, ms, "offline");
                        ToastUtil.showToast("进度提交失败,保存本地");
                        LogUtils.e("uploadTimeNode", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // Type "1" means success; any other Type, "401" included, marks the row
                        // offline so UploadOfflineTimeNode can resend it later.
                        if (!"1".equals(type)) {
                            if ("401".equals(type)){
                                DialogShowUtils.showLoginOutDialog(mContext);
                            }
                            saveMp4Progress(TimeNode, CourseId, ms, "offline");
                            ToastUtil.showToast("进度提交失败");
                        }
                        LogUtils.e("uploadTimeNode", result);
                    }
                });
            }
            saveMp4Progress(TimeNode, CourseId, ms, netStatus);
        }
    }

    /**
     * 保存MP4播放
     */
    private void saveMp4Progress(String TimeNode, String CourseId, int ms, String netStatus) {
        // findProgress returns -1 when no row exists for the course, so an existing row is updated
        // rather than a second one added.
        if (nstdcProgressDao.findProgress(CourseId) != -1) {//查询是否存在，存在就更新
            nstdcProgressDao.updateProgress(CourseId, ms, TimeNode, netStatus);
        } else {
            nstdcProgressDao.addNstdcProgress(User.getInstance().getUserName(), CourseId, ms, TimeNode, netStatus);
        }
    }

    /**
     *上传离线进度
     */
    public void UploadOfflineTimeNode(final String CourseId,String TimeNode) {
        // Resends a stored offline time node. Type "1" switches the course's row to "online"; a
        // failure or other Type leaves the row offline for another try.
        String url = "https://www.learning-portal.example/WebApi/mobile/UploadTimeNode?";//提交播放进度离线状态
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", CourseId);
        params.put("TimeNode", TimeNode);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("UploadOfflineTimeNode", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                LogUtils.e("UploadOfflineTimeNode", result);
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(mContext);
                }else {
                    if ("1".equals(type)) {
                        //更新离线状态状态
                        if (nstdcProgressDao != null) {
                            nstdcProgressDao.updateProgress(CourseId, "online");
                        }
                    } else {
                        ToastUtil.showToast("离线进度提交失败");
                    }
                }

            }
        });
    }

    /**
     * Local store of node study data per course and node; like nstdcProgressDao it is only set by
     * the four-argument constructor.
     */
    private NodeSaveDao nodeSaveDao;



    /**
     *  sccorm课程数据提交
     */
    public void postUserStudyData(final String courseId, NodeBean node, int ms, final int nodePosition) {

        // Builds {courseId, Data:[{NodeId, Time, Status}]} with a single node entry. Time is whole
        // seconds by integer division, so ms 95500 gives 95. Status keeps the node's own value
        // when it is "C" in either case, otherwise it is sent as "S".
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonnode = new JSONObject();
            jsonnode.put("NodeId", node.getNodeId());
            jsonnode.put("Time", ms/1000);
            if ("C".equalsIgnoreCase(node.getStatus())) {
                jsonnode.put("Status", node.getStatus());
            } else {
                jsonnode.put("Status", "S");
            }
            JSONArray jsonArray = new JSONArray();

            jsonArray.put(0, jsonnode);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);
            LogUtils.e("date",jsonArray.toString());
            // Only the array is kept, because the offline path stores it and
            // postOfflineUserStudyData wraps it with courseId again.
            date=jsonArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no network, or when the request fails, the entry is saved as "offline". A response
        // with a non-"1" Type only shows a toast and is not saved locally.
        if(NetworkStatus.getNetWorkStatus(mContext)>0){
            LogUtils.e("postUserStudyData", date+"id=="+courseId+"nodePosition=="+nodePosition);
            String url = "https://www.learning-portal.example/WebApi/mobile/SyncUserStudyData?";
            Map<String, String> map = new HashMap<>();
            map.put("ASPXAUTH", "" + User.getInstance().getSign());
            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParamJson(jsonObject.toString()).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    saveJYAiccProgress(courseId, node, nodePosition, date);
                    LogUtils.e("postUserStudyData", ComtPopWindow.result);
                }
                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String result = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.optString("Type");
                    if ("401".equals(type)){
                        DialogShowUtils.showLoginOutDialog(mContext);
                    }else {
                        if (!"1".equals(type)) {
                            ToastUtil.showToast("进度提交失败");
                        }
                        LogUtils.e("postUserStudyData", result);
                    }
                }
            });
        }else {
            LogUtils.e("postUserStudyData", "离线保存");
            saveJYAiccProgress(courseId, node, nodePosition, date);
        }

    }

    /**
     *保存sccorm课程数据
     */
    private void saveJYAiccProgress(String courseId, NodeBean node, int nodePosition, String date) {
        // An existing row for this course and node is updated, otherwise one is inserted under the
        // current user name; both record the list position and the JSON array text.
        if (nodeSaveDao.isExite(courseId, node.getNodeId())) {
            nodeSaveDao.updateVedioProgress(courseId, node.getNodeId(), nodePosition, date, "offline");
        } else {
            nodeSaveDao.insertVedioProgress(User.getInstance().getUserName(), courseId, node.getNodeId(), nodePosition, date, "offline");
        }
    }

    /**
     * 上传sccorm课程数据离线状态
     */
    public void postOfflineUserStudyData(final String courseId, final String nodeId, String Data, final NodeSaveDao nodeSaveDao) {
        // Rebuilds the body postUserStudyData sends from the stored array text. If Data is not a
        // valid JSON array, the exception is only printed and an empty object is sent.
        String url = "https://www.learning-portal.example/WebApi/mobile/SyncUserStudyData?";
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(Data);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParamJson(jsonObject.toString()).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("postOfflineUserStudyData", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.e("postOfflineUserStudyData", result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(mContext);
                }else {
                    // Uses the nodeSaveDao parameter, not the field, so this works on an instance
                    // built without DAOs; the stored row is deleted only on Type "1".
                    if ("1".equals(type)) {
                        //上传课程进度成功，删除本地保存的离线数据
                        nodeSaveDao.deleteofflineInfo(courseId, nodeId);
                    }else {
                        ToastUtil.showToast("进度提交失败");
                    }
                }

            }
        });
    }

    /**
     * 检测登陆状态，等到服务器应答后返回（在子线程调用）
     */
    public String CheckLoginStatus() throws InterruptedException {
        String url = "https://www.learning-portal.example/WebApi/mobile/CheckLoginStatus?";
        Map<String,String> params=new HashMap<>();
        params.put("Mac", ImeiUtils.getImei());
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        // The one-count latch makes the calling thread wait in await until either callback counts
        // down, so the method returns only after the server answers or the request fails.
        final CountDownLatch answered = new CountDownLatch(1);
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("CheckLoginStatus", result);
                answered.countDown();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                // The finally releases the latch even when parsing throws; without it await would
                // never return.
                try {
                    String result = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.optString("Type");
                    if ("401".equals(type)){
                        DialogShowUtils.showLoginOutDialog(mContext);
                    }else {
                        JSONObject object = jsonObject.getJSONObject("Data");
                        boolean onlineFlag = object.optBoolean("OnlineFlag");
                        if (onlineFlag) {
                            result = "online";
                        }else {
                            result = "offline";
                        }
                        // Set on the callback's thread and read after await. On failure or "401"
                        // it is left unchanged, so the caller gets the previous answer, or null on
                        // the first call.
                        loginStatus = result;
                        LogUtils.e("CheckLoginStatus", result);
                    }
                } finally {
                    answered.countDown();
                }
            }
        });
        answered.await();
        return loginStatus;
    }

    /**
     * Last answer of CheckLoginStatus: "online" when Data.OnlineFlag is true, otherwise "offline".
     */
    private String loginStatus;

    /**
     * 退出登录
     */
    public void LoginOut() {
        // Sends the same Mac and ASPXAUTH request as CheckLoginStatus and only logs the reply; no
        // local state is cleared here.
        String url = "https://www.learning-portal.example/WebApi/mobile/CheckLoginStatus?";
        Map<String,String> params=new HashMap<>();
        params.put("Mac", ImeiUtils.getImei());
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("LoginOut", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                LogUtils.e("LoginOut", result);
            }
        });
    }


}
