/*
 * Shows the outcome of one exam attempt and offers two ways on. Going back posts an ExamResult
 * event on the default EventBus and closes the screen; retaking asks for confirmation and opens
 * ExamContentActivity. The result, the exam entry and its list index all arrive as Intent extras,
 * which loadDats reads to fill the views, so initViews must run first. The retry check compares
 * the exam's try limit with its attempt count, both held as strings.
 */
package com.sytanix.wujiang.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.ExamListInfo;
import com.sytanix.wujiang.bean.ExamResultInfo;
import com.sytanix.wujiang.event.ExamResult;
import com.sytanix.wujiang.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import exam.ExamContentActivity;

public class ExamResultActivity extends BaseActivity {


    ImageView statusIv;
    TextView statusTv;
    TextView resultScoreTv;
    TextView useTimeTv;
    TextView totalNumTv;
    TextView rightNumTv;
    TextView errorNumTv;
    RelativeLayout examBackRat;
    RelativeLayout returnExamRat;

    /**
     * Position of this exam in the caller's list, 0 by default. It is passed back in the event and
     * forward to a retake unchanged.
     */
    int index;
    ExamResultInfo resultInfo;
    ExamListInfo examListInfo;
    AlertDialog showDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        // Added here and removed in onDestroy, so MyApplication.activityList holds this screen
        // only while it exists.
        MyApplication.activityList.add(this);
        initViews();
        // Order matters: loadDats writes to views that initViews looks up.
        loadDats();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void loadDats() {
        resultInfo = (ExamResultInfo) getIntent().getSerializableExtra("EXAM_RESULT");
        examListInfo = (ExamListInfo) getIntent().getSerializableExtra("examinfo");
        index = getIntent().getIntExtra("index", 0);
        // Without a result extra the views keep their layout text.
        if (resultInfo != null) {
            resultScoreTv.setText("您的得分:  " + resultInfo.getScore() + "分");
            totalNumTv.setText(resultInfo.getTotalCount() + "道");
            rightNumTv.setText(resultInfo.getRightCount() + "道");
            // The wrong-answer count is derived, not sent: 10 questions with 7 right shows 3.
            errorNumTv.setText((resultInfo.getTotalCount() - resultInfo.getRightCount()) + "道");
            useTimeTv.setText(resultInfo.getUserTime());

            if (resultInfo.isPassFlag()) {
                statusTv.setText("恭喜您!");
                statusIv.setImageResource(R.mipmap.pass);
            } else {
                statusTv.setText("很遗憾!");
                statusIv.setImageResource(R.mipmap.nopass);
            }
        }
    }


    public void initViews() {
        statusIv = (ImageView) findViewById(R.id.statusIv);
        statusTv = (TextView) findViewById(R.id.statusTv);
        resultScoreTv = (TextView) findViewById(R.id.resultScoreTv);
        useTimeTv = (TextView) findViewById(R.id.useTimeTv);
        totalNumTv = (TextView) findViewById(R.id.totalNumTv);
        rightNumTv = (TextView) findViewById(R.id.rightNumTv);
        errorNumTv = (TextView) findViewById(R.id.errorNumTv);
        examBackRat = (RelativeLayout) findViewById(R.id.examBackRat);
        returnExamRat = (RelativeLayout) findViewById(R.id.returnExamRat);

    }

    public void initListener() {
        returnExamRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both strings are parsed before the limit check, and the difference is truncated
                // to an int. A limit of "3" with "1" attempt gives 2 tries left.
                int times = (int) (Double.parseDouble(examListInfo.getTriesLimit()) - Double.parseDouble(examListInfo.getLattemptNumber()));
                // A limit of exactly "0" skips the count and always offers the exam. Otherwise a
                // non-zero remainder offers it with the count, and zero shows a toast instead.
                if (examListInfo.getTriesLimit().equals("0")) {
                    showDialog("考试提醒", "是否开始考试？", examListInfo);
                } else if (times != 0) {
                    showDialog("考试提醒", "当前考试剩余" + times + "次考试机会，是否继续考试？", examListInfo);
                } else {
                    ToastUtil.showToast("考试次数已用完");
                }
            }
        });


        examBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers receive the index, the exam id, the pass flag, the score and the
                // attempt count as stored in the exam entry; the screen then closes.
                EventBus.getDefault().post(new ExamResult(index, examListInfo.getExamId(), resultInfo.isPassFlag(), resultInfo.getScore(), examListInfo.getLattemptNumber()));
                finish();
            }
        });
    }

    public void showDialog(String title, String msg, final ExamListInfo examListInfo) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The custom layout is applied after show(), because AlertDialog sets up its own content
        // when first shown.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retake gets the same exam entry and index. This screen finishes so that
                // going back does not return to the old result.
                alertDialog.dismiss();
                Intent intent = new Intent(ExamResultActivity.this, ExamContentActivity.class);
                intent.putExtra("examinfo", examListInfo);
                intent.putExtra("index", index);
                startActivity(intent);
                finish();
            }
        });
    }

}
