/*
 * Writes error-level entries to the Android log, under a fixed tag or one the caller gives.
 */
package com.sytanix.wujiang.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "wujiang";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
