/*
 * Shows one course note passed in the launching Intent and lets the user edit it and send it
 * again. initView reads the CourseNotesBean and the course name from the extras, fills the title,
 * content, course name and date, and wires one button. That button switches between edit and save
 * modes according to its own label text. Saving locks both fields and posts the course id,
 * content, title and note id to the add-experience endpoint. On success the label returns to 修改
 * and the date field shows today's date as yyyy-MM-dd.
 */
package com.sytanix.wujiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.CourseNotesBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoteDetailActivity extends BaseActivity {
    RelativeLayout backRat;
    private TextView notedetail_change;//修改/保存
    private TextView note_coursename;//课程名称
    private EditText note_title;//标题
    private EditText note_content;//内容
    private String CourseName;//课程名称
    private TextView note_date;//日期
    /**
     * The initial empty bean is replaced in initView by the "CourseNoteInfo" extra, so the
     * launching Intent must supply that extra before the getters are called.
     */
    CourseNotesBean CourseNoteInfo=new CourseNotesBean();
    SimpleDateFormat formatter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The formatter is created in onCreate and used only in the success callback to stamp the
        // date.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        setContentView(R.layout.activity_note_detail);
        initView();
    }

    public void initView() {
        Intent intent = getIntent();
        CourseNoteInfo = (CourseNotesBean) intent.getSerializableExtra("CourseNoteInfo");
        CourseName = intent.getStringExtra("Note_CourseName");
        backRat = findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        notedetail_change = findViewById(R.id.notedetail_change);
        note_coursename = findViewById(R.id.note_coursename);
        note_date=findViewById(R.id.note_date);
        note_title = findViewById(R.id.note_title);
        note_content = findViewById(R.id.note_content);
        note_title.setText(CourseNoteInfo.getExperienceTitle());
        note_coursename.setText("课程名称  " + CourseName);
        note_date.setText("发布日期  "+CourseNoteInfo.getCreateDate());
        note_content.setText(CourseNoteInfo.getExperienceContent());
        notedetail_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the only record of the mode: 修改 means the tap unlocks the
                // fields, and any other text means the tap saves.
                if (notedetail_change.getText().toString().equals("修改")) {
                    note_title.setFocusableInTouchMode(true);
                    note_title.setFocusable(true);
                    note_title.requestFocus();
                    note_content.setFocusableInTouchMode(true);
                    note_content.setFocusable(true);
                    // Focus is requested on the title first and then on the content, so the
                    // content field ends up focused.
                    note_content.requestFocus();
                    notedetail_change.setText("保存");


                } else {
                    // Both fields are locked before the request is sent. The label stays 保存 until
                    // a success response, so after a failure the next tap sends the request again.
                    note_title.setFocusable(false);
                    note_title.setFocusableInTouchMode(false);
                    note_content.setFocusable(false);
                    note_content.setFocusableInTouchMode(false);
                    // The note's existing ExperienceId is sent with the course id, so the request
                    // refers to this note.
                    addExperience(CourseNoteInfo.getCourseId(), note_content.getText().toString(), note_title.getText().toString(), CourseNoteInfo.getExperienceId());


                }
            }
        });
    }

    /**
     * 添加学习笔记
     * 请求地址:/WebApi/mobile/AddExperience
     * 请求方式:Post
     *
     * @param CourseId    课程id
     * @param ExperienceContent    心得内容
     */
    public void addExperience(String CourseId,String ExperienceContent,String ExperienceTitle,String ExperienceId) {
        String url = "https://www.learning-center.example/WebApi/mobile/AddExperience?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", User.getInstance().getSign()+"");
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", CourseId);
        params.put("ExperienceContent", ExperienceContent);
        params.put("ExperienceTitle", ExperienceTitle);
        // All four values are sent as form parameters, together with the session sign in the
        // ASPXAUTH header.
        params.put("ExperienceId", ExperienceId);

        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(head).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {

                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String feedback = jsonObject.optString("Type");
                        if ("401".equals(feedback)) {//登录失效，需要重新登录
                            DialogShowUtils.showLoginOutDialog(NoteDetailActivity.this);
                        } else {
                            // The server's Message text is shown as a toast for any response whose
                            // Type is not "401".
                            ToastUtil.showToast(jsonObject.optString("Message"));
                            notedetail_change.setText("修改");
                            // The date field is overwritten with the current device date in
                            // yyyy-MM-dd format.
                            note_date.setText(formatter.format(System.currentTimeMillis()));
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // The failure detail is shown as a toast. The label is not reset, so it
                        // still reads 保存.
                        ToastUtil.showToast(info.getRetDetail());
                    }
                });
    }
}
