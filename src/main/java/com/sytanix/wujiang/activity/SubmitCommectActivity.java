/*
 * Lets the user type a comment and post it to the server, closing the screen once the server
 * accepts it. onCreate inflates the layout and adds the activity to the application-wide activity
 * list, which onDestroy removes it from. It then wires views and listeners, in that order. The
 * submit button rejects empty text and otherwise passes it to submitComment, which posts
 * asynchronously. The reply's numeric Type decides what happens: 401 shows the logged-out dialog,
 * 1 hides the keyboard, shows the message and finishes, and any other value only shows the
 * message.
 */
package com.sytanix.wujiang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//提交评论或回复界面
public class SubmitCommectActivity extends BaseActivity
{


    /**
     * Assigned in initViews; its text is read each time submit is pressed.
     */
    EditText commectEt;
    Button submitBtn;
    RelativeLayout backRat;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_commect);
        // Paired with the remove in onDestroy, so the shared list holds this screen only while it
        // exists.
        MyApplication.activityList.add(this);
        // initViews must run before initListener, because the listeners are set on the fields it
        // assigns; in the other order setOnClickListener would be called on null.
        initViews();
        initListener();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }


    public void initViews()
    {
        commectEt = (EditText) findViewById(R.id.commectEt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
    }


    public void initListener()
    {
        submitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String comtent = commectEt.getText().toString();
                // isEmpty is true only for zero-length text, so whitespace such as "  " is not
                // caught and is still submitted.
                if (TextUtils.isEmpty(comtent))
                {
                    showToast("请输入内容");
                } else
                {
                    submitComment(comtent);
                }
            }
        });


        backRat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }


    /*添加评论*/

    public void submitComment(final String content)
    {
        String url = "https://www.elearning.example/WebApi/mobile/AddDiscuss?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Content", content);
        // ParentId and mainId are fixed at "0" on every call; nothing passed in changes them.
        stringMap.put("ParentId", "0");
        stringMap.put("mainId", "0");

        Map<String, String> map = new HashMap<>();
        // The auth token travels as an ASPXAUTH header; the empty-string prefix turns a null sign
        // into the text "null" rather than throwing.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.getDefault(this)
                .doAsync
                        (
                                HttpInfo.Builder()
                                        .addParams(stringMap)
                                        .addHeads(map)
                                        .setUrl(url)
                                        .setRequestType(HttpInfo.POST)
                                        .build(),
                                new Callback()
                                {
                                    @Override
                                    public void onFailure(HttpInfo info) throws IOException
                                    {

                                        // On failure the library's detail text is shown to the
                                        // user unchanged.
                                        String result = info.getRetDetail();
                                        showToast(result);
                                    }


                                    @Override
                                    public void onSuccess(HttpInfo info) throws IOException
                                    {
                                        String result = info.getRetDetail();
                                        // The body is parsed into HttpResult, and the branch below
                                        // depends only on its Type and Message.
                                        HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);
                                        LogUtils.e("submitComment", result);
                                        // 401 is treated as logged out: the logout dialog opens
                                        // and this screen stays open underneath.
                                        if (401 == httpResult.getType())
                                        {
                                            DialogShowUtils.showLoginOutDialog(SubmitCommectActivity.this);
                                        } else if (httpResult.getType() == 1)
                                        {
                                            // The keyboard is hidden while the text field still
                                            // has focus, before finish closes the window.
                                            hideKeyboard(SubmitCommectActivity.this);
                                            showToast(httpResult.getMessage());
                                            finish();
                                        } else
                                        {
                                            // Any other Type, e.g. 0, only shows the server
                                            // message and keeps the typed text, so the user can
                                            // submit again.
                                            ToastUtil.showToast(httpResult.getMessage());
                                        }
                                    }
                                }
                        );
    }


    /*** 隐藏键盘 */
    public static void hideKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        // Both checks guard the chained getCurrentFocus calls; with no focused view or no window
        // token there is nothing to hide.
        if (imm.isActive() && activity.getCurrentFocus() != null)
        {
            if (activity.getCurrentFocus().getWindowToken() != null)
            {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
