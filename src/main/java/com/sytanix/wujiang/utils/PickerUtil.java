/*
 * Shows two kinds of picker and reports the choice through a callback interface.
 * alertBottomWheelOption lists strings in a dialog pinned to the bottom of the screen and passes
 * back the index of the tapped row. alertTimerPicker opens a TimePickerView seeded from a
 * formatted date string and passes back the chosen date in that same format.
 */
package com.sytanix.wujiang.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lvfq.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 选择器工具类：底部列表选择、日期选择
 */
public class PickerUtil {

    public interface OnWheelViewClick {
        /**
         * position is the zero-based index of the tapped row in the list that was passed in.
         */
        void onClick(View view, int position);
    }

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /**
     * 底部列表选择，点击一项后关闭并回调其位置
     */
    public static void alertBottomWheelOption(Context context, ArrayList<String> list, final OnWheelViewClick click) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs, so it is closed whatever the
                // callback does.
                dialog.dismiss();
                click.onClick(view, position);
            }
        });
        dialog.setView(listView);
        // The window exists once create has run, so the gravity is set on it before show.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * 日期选择，currentText 是当前显示的日期（不是日期时从今天开始），选中后按 format 格式回调
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format, String currentText, final TimerPickerCallBack callBack) {
        // The same formatter both parses currentText and formats the result, so the string passed
        // back has the same shape as the format, for example yyyy-MM-dd in and yyyy-MM-dd out.
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date current = null;
        try {
            current = sdf.parse(currentText);
        } catch (ParseException e) {
            // Text that cannot be parsed, such as a placeholder label, makes the picker open on
            // the current time.
            current = new Date();
        }
        TimePickerView pvTime = new TimePickerView(context, type);
        pvTime.setTime(current);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                callBack.onTimeSelect(sdf.format(date));
            }
        });
        pvTime.show();
    }
}
