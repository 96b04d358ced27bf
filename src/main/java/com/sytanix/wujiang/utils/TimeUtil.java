/*
 * Formats the current time and compares or subtracts timestamps, all in one fixed pattern with the
 * default locale. Each method builds its own SimpleDateFormat. Text that fails to parse is logged
 * and turned into a neutral result instead of an exception.
 */
package com.sytanix.wujiang.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getNowTime() {
        return new SimpleDateFormat(FORMAT, Locale.getDefault()).format(new Date());
    }

    /**
     * 比较两个时间（yyyy-MM-dd HH:mm:ss）
     *
     * @return 1 a 晚于 b，-1 a 早于 b，0 相等或无法解析
     */
    public static int compare_date1(String a, String b) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
        try {
            long dateA = format.parse(a).getTime();
            long dateB = format.parse(b).getTime();
            // Compares millisecond values, so times one second apart still compare as different.
            if (dateA > dateB) {
                return 1;
            } else if (dateA < dateB) {
                return -1;
            }
        } catch (ParseException e) {
            LogUtils.e("compare_date1", a + " / " + b + ": " + e);
        } catch (NullPointerException e) {
            LogUtils.e("compare_date1", a + " / " + b + ": " + e);
        }
        return 0;
    }

    /**
     * 两个时间（yyyy-MM-dd HH:mm:ss）之差，如 "5分3秒"、"1小时5分3秒"；无法解析时为 ""
     */
    public static String getTimeDifference(String now, String start) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
        try {
            // The difference in whole seconds, with the remaining milliseconds dropped by integer
            // division.
            long seconds = (format.parse(now).getTime() - format.parse(start).getTime()) / 1000;
            // A start later than now is shown as 0分0秒 rather than as a negative span.
            if (seconds < 0) {
                seconds = 0;
            }
            // For example, 3903 seconds gives 1 hour; 3903 % 3600 = 303, which is 5 minutes; and
            // 3903 % 60 = 3 seconds, so the result is "1小时5分3秒".
            long hours = seconds / 3600;
            long minutes = seconds % 3600 / 60;
            long secs = seconds % 60;
            // Hours appear only when there is at least one; minutes always appear, even when they
            // are 0.
            if (hours > 0) {
                return hours + "小时" + minutes + "分" + secs + "秒";
            }
            return minutes + "分" + secs + "秒";
        } catch (ParseException e) {
            LogUtils.e("getTimeDifference", now + " / " + start + ": " + e);
            return "";
        } catch (NullPointerException e) {
            LogUtils.e("getTimeDifference", now + " / " + start + ": " + e);
            return "";
        }
    }
}
