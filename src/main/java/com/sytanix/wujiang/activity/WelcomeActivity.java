/*
 * Shows a splash layout for two seconds, then either opens the main screen or passes the launch
 * Intent's Uri to the MLink router. onCreate initializes the SDK and registers the MLink handlers
 * before scheduling the timer, so they are in place before the delayed task can route. The default
 * handler just closes the splash. The keyed handler opens a notice page or a course player for a
 * logged-in user. Otherwise it starts login for a result and goes to the main screen once that
 * returns RESULT_OK. Session calls in onResume and onPause report the screen's lifetime to the
 * SDK, and onDestroy cancels the timer.
 */
package com.sytanix.wujiang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.magicwindow.MLink;
import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.Session;
import cn.magicwindow.mlink.MLinkCallback;

import com.sytanix.wujiang.MainActivity;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity
{
    /**
     * Request code used by onActivityResult to recognise the reply from the login screen.
     */
    private static final int LOGIN_REDIRECT_OUTSIDE = 2000;//登录
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);
        initMW();
        // Kept as a field so onDestroy can cancel the task if it is still pending.
        timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // The task runs once on the Timer's own background thread; routing happens only
                // when the launching Intent carried a Uri.
                if (getIntent().getData() != null)//没有Data的话自动为空
                {
                    MLinkAPIFactory.createAPI(WelcomeActivity.this).router(WelcomeActivity.this, getIntent().getData());
                } else
                {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // Single run after a 2000 ms delay; it does not repeat.
        timer.schedule(task, 2000);
    }

    private void initMW()
    {
        //调试模式下激活SDK
        MWConfiguration config = new MWConfiguration(this);
        config.setDebugModel(true)
                .setSharePlatform(0);
        MagicWindowSDK.initSDK(config);
        register(this); //注册MLink各种链接方式
    }

    @Override
    protected void onPause()
    {
        // Session is told before super.onPause, mirroring onResume, where it is told after
        // super.onResume.
        Session.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Session.onResume(this);
    }

    @Override
    protected void onDestroy()
    {
        timer.cancel();//界面已关闭（返回键、旋转重建）时不再跳转
        super.onDestroy();
    }

    private void register(final Context context)
    {
        // 注册默认的方法
        MLink.getInstance(context).registerDefault(new MLinkCallback()
        {
            /**
             *
             * @param paramMap 传入的参数
             * @param uri      被调起页的URI
             * @param context  上下文
             */
            @Override
            public void execute(Map paramMap, Uri uri, Context context)
            {

                // The default handler ignores paramMap and uri and only closes the splash.
                finish();
            }
        });


        // 注册自定义的方法
        MLink.getInstance(context).register("JyMLink_key", new MLinkCallback()
        {
            /**
             * 通过注册的key调起的，在此处相应操作
             * @param paramMap 传入的参数
             * @param uri      被调起页的URI
             * @param context  上下文
             */
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context)
            {
                // A logged-in user is routed by the Type parameter; a null map, a missing Type, or
                // any value other than Notice or Course does nothing and leaves the splash open.
                if (User.getInstance().isLogin())
                {
                    if (paramMap != null)
                    {
                        String type = paramMap.get("Type");
                        if (!TextUtils.isEmpty(type) && type.equals("Notice"))
                        {

                            Intent intentInfo = new Intent(context, InfoDetailActivity.class);
                            // The notice URL is built from the Id parameter; a missing Id puts the
                            // text "null" into the query.
                            intentInfo.putExtra("URL", "https://www.elearning.example/WebApi/mobile/GetNoticeInfoContent?id=" + paramMap.get("Id"));
                            intentInfo.putExtra("Title", paramMap.get("Title"));
                            intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentInfo);
                            finish();
                        } else if (!TextUtils.isEmpty(type) && type.equals("Course"))
                        {
                            // Only the id and type are filled; type Mp4 makes toplayVideo take the
                            // video player branch.
                            CourseInfo courseInfo = new CourseInfo();
                            courseInfo.setCourseId("" + paramMap.get("Id"));
                            courseInfo.setCourseType("Mp4");
                            toplayVideo(courseInfo, context);
                        }
                    }
                } else
                {
                    // The login screen's result comes back in onActivityResult under
                    // LOGIN_REDIRECT_OUTSIDE.
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);//登录成功返回回调结果
                    startActivityForResult(intent, LOGIN_REDIRECT_OUTSIDE);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on, so a cancelled login leaves the splash open; after login the
        // user lands on the main screen, not on the linked page.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case LOGIN_REDIRECT_OUTSIDE://登录成功回调
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }


    private void toplayVideo(CourseInfo courseInfo, Context mContext)
    {
        Intent intent = null;
        // Mp4 and JYAicc both open PlayVideoActivity with just the course id; h5 opens
        // PlayH5Activity with a URL as well.
        if ("Mp4".equals(courseInfo.getCourseType()) || "JYAicc".equals(courseInfo.getCourseType()))
        {
            intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
        }
        if ("h5".equals(courseInfo.getCourseType()))
        {
            intent = new Intent(mContext, PlayH5Activity.class);
            // A value containing "http" anywhere is used as a full URL; otherwise it is treated as
            // a path and appended to the WebApi base, e.g. "/a.html" becomes the base followed by
            // "/a.html".
            if (courseInfo.getOnlineUrl().contains("http"))
            {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else
            {
                intent.putExtra("url", "https://www.elearning.example/WebApi" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
        }
        startActivity(intent);
        finish();
    }
}
