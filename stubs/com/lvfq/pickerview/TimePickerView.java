/*
 * Stand-in for PickerView (com.lvfq.pickerview.TimePickerView): a small date picker built on android.app.DatePickerDialog
 * (for every Type: the date part only); the picked date (at 00:00) goes to OnTimeSelectListener.onTimeSelect(Date).
 */
package com.lvfq.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private Date time = new Date();
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void setTime(Date date) {
        time = date == null ? new Date() : date;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * The type is ignored and only a date dialog opens, while PickerView's ALL type also picks
     * hours and minutes.
     */
    public void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (timeSelectListener != null) {
                    Calendar picked = Calendar.getInstance();
                    // Clearing sets the result to midnight of the picked day.
                    picked.clear();
                    picked.set(year, month, dayOfMonth);
                    timeSelectListener.onTimeSelect(picked.getTime());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
