/*
 * Plays course content in a WebView and reports viewing progress to the server once a minute.
 * onCreate starts two timers: a one-minute timer whose task advances a minute counter and uploads
 * it as an hhmm00 time node, and a five-minute timer that posts to a main-thread Handler. That
 * handler stops the upload timer and shows a continue dialog. Pressing its button restarts
 * uploading at once and then every minute, with the minute counter carried on. The activity also
 * requests course details by CourseId, loads the intent's url through ServerAddress, and closes
 * itself when a loaded url contains back or when the page calls back() through the montauk
 * JavaScript interface.
 */
package com.sytanix.wujiang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.ServerAddress;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * H5介绍播放
 */

public class PlayH5Activity extends BaseActivity {

    private WebView mWebView = null;
    private Timer uploadtimer;
    private Timer reminderTimer;
    private String courseId;  //课程id

    /**
     * Starts at -1, so the first tick raises it to 0 and builds 000000, which uploadTimeNode does
     * not send. It is kept across restarts of the upload timer, so progress keeps counting up
     * after each confirmation.
     */
    private int minute = -1;  //播放分钟
    /**
     * The what value of the reminder message; videoHandler switches on it.
     */
    private final int MP4_VIDEO_REMINDER = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_h5);
        uploadtimer = new Timer();
        // First upload one minute after creation, then one every minute, each run on the Timer's
        // own background thread.
        uploadtimer.schedule(new PlayH5Activity.RequestTimerTask(), 1 * 60 * 1000, 1 * 60 * 1000);
        reminderTimer = new Timer();
        // Mp4RminderTask is a field initializer, so it already exists here; it first fires five
        // minutes in and then every five minutes.
        reminderTimer.schedule(Mp4RminderTask, 5 * 60 * 1000, 5 * 60 * 1000);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        courseId = intent.getStringExtra("CourseId");
        //根据CourseId去请求课程信息
        GetCourseDetail(courseId);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        //设置支持缩放
        setting.setSupportZoom(true);
        //启用内置的缩放控件
        setting.setBuiltInZoomControls(true);
        //开启其他插件支持
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置缓存模式
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        setting.setDefaultTextEncodingName("gbk");
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");
        mWebView.setWebChromeClient(new WebChromeClient());
        // Exposes this activity to page script under the name montauk; back(), which has the
        // JavascriptInterface annotation, is the method the page calls to close the screen.
        mWebView.addJavascriptInterface(this, "montauk");
        //播放过程中不会弹出浏览器
        mWebView.setWebViewClient(new WebViewClient() {
            // Returning true keeps every navigation inside this WebView; a url containing back
            // closes the activity instead of loading.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //判断请求地址是否包含了back这字符串
                LogUtils.e("----------------------", url);
                if (!url.contains("back")) {
                    view.loadUrl(url); //用自己的webView请求数据
                } else {
                    finish();//否则关闭页面
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.contains("back")) { //隐藏重复加载的界面
                    finish();
                }
            }
        });

        // The starting url gets the same back check; otherwise it is passed through
        // ServerAddress.of before loading.
        if (!url.contains("back")) {
            mWebView.loadUrl(ServerAddress.of(url));
        } else {
            finish();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the reminder task and then both timers so neither fires after the activity is
        // destroyed; purge clears cancelled tasks from each timer's queue.
        if (Mp4RminderTask != null) {
            Mp4RminderTask.cancel();
            Mp4RminderTask = null;
        }
        if (reminderTimer != null) {
            reminderTimer.cancel();
            reminderTimer.purge();
            reminderTimer = null;
        }
        if (uploadtimer != null) {
            uploadtimer.cancel();
            uploadtimer.purge();
            uploadtimer = null;
        }
    }

    @JavascriptInterface
    public void back() {
        finish();
    }


    //上传播放进度
    public void uploadTimeNode(String TimeNode, String CourseId) {
        LogUtils.e("uploadTimeNode", TimeNode);
        if (!TimeNode.equals("000000")) {
            String url = "https://www.study-portal.example/WebApi/mobile/UploadTimeNode?";
            Map<String, String> params = new HashMap<>();
            params.put("TimeNode", TimeNode);
            params.put("CourseId", CourseId);

            Map<String, String> map = new HashMap<>();
            map.put("ASPXAUTH", "" + User.getInstance().getSign());
            OkHttpUtil.getDefault(this).
                    doAsync(HttpInfo.Builder().setUrl(url)
                            .addParams(params)
                            .addHeads(map).setRequestType(HttpInfo.POST)
                            .build(), new Callback() {
                        @Override
                        public void onFailure(HttpInfo info) throws IOException {
                            String result = info.getRetDetail();
                            ToastUtil.showToast("进度提交失败");
                            LogUtils.e("uploadTimeNode", result);

                        }

                        @Override
                        public void onSuccess(HttpInfo info) throws IOException, JSONException {
                            String result = info.getRetDetail();

                            String type = new JSONObject(result).optString("Type");

                            if ("1".equals(type)) {

                            } else if ("401".equals(type)) {
                                DialogShowUtils.showLoginOutDialog(PlayH5Activity.this);
                            }
                            LogUtils.e("uploadTimeNode", result);

                        }
                    });
        }
    }

    /**
     * Requests course details by id with the ASPXAUTH header; the reply is only logged, except
     * that a Type of 401 shows the logout dialog.
     */
    public void GetCourseDetail(String courseId) {
        String url = "https://www.study-portal.example/WebApi/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", courseId);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().
                setCacheSurvivalTime(10).
                setCacheType(4).
                build(this).
                doAsync(HttpInfo.Builder().setUrl(url).
                        addParams(params).
                        addHeads(map).setRequestType(HttpInfo.POST)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("GetCourseDetail", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        String type = new JSONObject(result).optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(PlayH5Activity.this);
                        } else {
                            LogUtils.e("GetCourseDetail", result);
                        }
                    }
                });
    }


    /**
     * Each run advances minute and formats it as two-digit hours, two-digit minutes and a trailing
     * 00; e.g. minute 75 gives 75 / 60 = 1 and 75 % 60 = 15, so 011500.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {

            minute++; //播放时间
            String upTime = String.format("%02d%02d00", minute / 60, minute % 60); //替换当前播放分钟数
            LogUtils.e("task_ipload");
            uploadTimeNode(upTime, courseId);
        }
    }

    /**
     * Holds the most recent continue dialog, so the next reminder dismisses it before showing a
     * new one.
     */
    AlertDialog alertDialog1 = null;  //继续播放对话框
    /**
     * Runs on the reminder Timer's thread and only sends a message, which moves the dialog work
     * onto the thread the Handler was created on.
     */
    TimerTask Mp4RminderTask = new TimerTask() {
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(MP4_VIDEO_REMINDER);
        }
    };

    private void showFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("友情提示:")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("该视频已观看满7分钟.")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage can show
     * dialogs.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Uploads stop until the user confirms, so minutes spent before confirming are not
                // counted.
                case MP4_VIDEO_REMINDER:
                    if (uploadtimer != null) {
                        uploadtimer.cancel();
                        uploadtimer.purge();
                        uploadtimer = null;
                    }
                    if (alertDialog1 != null) {
                        alertDialog1.dismiss();
                    }
                    alertDialog1 = new AlertDialog.Builder(PlayH5Activity.this).create();
                    alertDialog1.setCanceledOnTouchOutside(true);
                    alertDialog1.show();
                    Window dialogWindow = alertDialog1.getWindow();
                    // The custom layout is set on the window after show(); the button and text
                    // lookups below depend on it.
                    dialogWindow.setContentView(R.layout.dialog_playnextnode);

                    Button btn_confim = (Button) dialogWindow.findViewById(R.id.btn_confim);
                    TextView dialog_content = (TextView) dialogWindow.findViewById(R.id.dialog_content);
                    dialog_content.setText("继续播放");
                    btn_confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog1.dismiss();
                            // A new Timer is needed because a cancelled Timer cannot schedule
                            // again; a delay of 0 sends the next minute's progress at once, then
                            // every minute after.
                            uploadtimer = new Timer();
                            uploadtimer.schedule(new PlayH5Activity.RequestTimerTask(), 0, 1 * 60 * 1000);
                        }
                    });

                    break;
            }
        }
    };
}
