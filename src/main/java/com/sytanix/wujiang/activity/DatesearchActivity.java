/*
 * Lets the user pick a start date and an end date with a year-month-day picker, then returns both
 * to the caller. Tapping either row highlights it and opens PickerUtil's picker, starting from
 * that row's current text. The chosen date is written both to the row and to startdate or
 * overdate. Confirming checks that neither row still shows its placeholder text, then sava puts
 * the dates in the result intent and the activity finishes.
 */
package com.sytanix.wujiang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.utils.PickerUtil;
import com.sytanix.wujiang.utils.ToastUtil;
import com.lvfq.pickerview.TimePickerView;

/**
 * 日期选择界面
 */
public class DatesearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView titie;
    public TextView tv_back;
    public TextView tv_commit;
    public LinearLayout start_date, over_date;
    public TextView start_date_ET, over_date_ET;
    public TextView start_date_IV, over_date_Iv;
    /**
     * Both stay null until the picker returns a date for that row, and they are what goes back to
     * the caller, not the displayed text.
     */
    String startdate, overdate;
    TimePickerView.Type type = null;
    String format = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_search);
        MyApplication.activityList.add(this);
        initViews();
        initListener();
        loadDatas();
    }

    //初始化控件
    private void initViews() {
        // Set before any picker can open; the yyyy-MM-dd format matches the year-month-day picker
        // type, so a result reads like 2020-03-15.
        type = TimePickerView.Type.YEAR_MONTH_DAY;
        format = "yyyy-MM-dd";
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        titie=(TextView)findViewById(R.id.titie);
        titie.setText("日期选择");
        start_date = (LinearLayout) findViewById(R.id.start_date);
        over_date = (LinearLayout) findViewById(R.id.over_date);
        start_date_ET = (TextView) findViewById(R.id.start_date_ET);
        over_date_ET = (TextView) findViewById(R.id.over_date_ET);
        start_date_IV = (TextView) findViewById(R.id.start_date_IV);
        over_date_Iv = (TextView) findViewById(R.id.over_date_Tv);
        start_date.setOnClickListener(this);
        over_date.setOnClickListener(this);
    }

    private void initListener() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks each row by comparing its displayed text with the placeholder strings, so
                // a row counts as chosen once the picker has replaced its text.
                if (start_date_ET.getText().toString().equals("开始时间")){
                    ToastUtil.showToast("请选择开始日期！");
                }else if (over_date_ET.getText().toString().equals("结束时间")){
                    ToastUtil.showToast("请选择结束日期！");
                }else {
                    sava();
                    finish();
                }
            }
        });
    }

    private void loadDatas() {

    }

    //反参
    private void sava() {
        // Uses result code 1 rather than RESULT_OK, which is -1, so the caller has to check for 1
        // and read the dates under val1 and val2.
        Intent data = new Intent();
        data.putExtra("val1", startdate);
        data.putExtra("val2", overdate);
        setResult(1, data);               //setResult(resultcode,intent)设置返回内容
    }

    @Override
    public void onClick(View view) {
        // Each branch marks its own row's icon as selected and the other row's icon as not
        // selected, so only the row tapped most recently looks active.
        switch (view.getId()) {
            case R.id.start_date:
                start_date_ET.setTextColor(getResources().getColor(R.color.colorPrimary));
                start_date_IV.setBackgroundResource(R.mipmap.date_selected);
                over_date_Iv.setBackgroundResource(R.mipmap.date_not_selected);
                PickerUtil.alertTimerPicker(DatesearchActivity.this, type, format, start_date_ET.getText().toString(), new PickerUtil.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        start_date_ET.setText(date);
                        startdate = date;
                    }
                });

                break;
            case R.id.over_date:
                over_date_ET.setTextColor(getResources().getColor(R.color.colorPrimary));
                over_date_Iv.setBackgroundResource(R.mipmap.date_selected);
                start_date_IV.setBackgroundResource(R.mipmap.date_not_selected);

                PickerUtil.alertTimerPicker(DatesearchActivity.this, type, format, over_date_ET.getText().toString(), new PickerUtil.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        over_date_ET.setText(date);
                        overdate = date;
                    }
                });
                break;

            default:
                break;
        }
    }
    //隐藏键盘
    private void hideSoftInput() {
        // isActive reports whether the input method is currently active, and only then is the
        // focused view's window token used to hide the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen == false) {
        } else {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
