/*
 * Form for writing a study note on one course. The CourseId comes from the launching intent, and
 * Save posts the current title and content to the AddExperience endpoint with the user's sign. A
 * 401 Type opens the logout dialog. Any other result toasts the server message, and only Type "1"
 * closes the screen, so the form stays filled for another try.
 */
package com.sytanix.wujiang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加学习笔记
 */
public class AddNotesActivity extends BaseActivity {
    RelativeLayout backRat;
    TextView addnotes_save;
    EditText addnotes_title;
    EditText addnotes_content;
    String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnotes);
        MyApplication.activityList.add(this);
        // Read once here, so every save from this screen sends this same id.
        courseId = getIntent().getStringExtra("CourseId");
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        addnotes_save = (TextView) findViewById(R.id.addnotes_save);
        addnotes_title = (EditText) findViewById(R.id.addnotes_title);
        addnotes_content = (EditText) findViewById(R.id.addnotes_content);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addnotes_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and sent without any emptiness check, so the
                // server decides whether it is valid. Each tap sends a new request.
                addExperience(courseId, addnotes_content.getText().toString(), addnotes_title.getText().toString());
            }
        });
    }

    /**
     * 添加学习笔记
     * 请求地址:/WebApi/mobile/AddExperience
     * 请求方式:Post
     */
    public void addExperience(String CourseId, String ExperienceContent, String ExperienceTitle) {
        // The user's sign goes in the ASPXAUTH header, as on the app's other requests.
        String url = "https://www.learning-portal.example/WebApi/mobile/AddExperience?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", CourseId);
        params.put("ExperienceContent", ExperienceContent);
        params.put("ExperienceTitle", ExperienceTitle);
        // ExperienceId is always sent empty from this screen.
        params.put("ExperienceId", "");

        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(head).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("addExperience", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(AddNotesActivity.this);
                        } else {
                            // The message is shown for both success and other results, before the
                            // screen is possibly closed.
                            showToast(jsonObject.optString("Message"));
                            if ("1".equals(type)) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On failure the detail text is shown and the form stays open with its
                        // input.
                        showToast(info.getRetDetail());
                    }
                });
    }
}
