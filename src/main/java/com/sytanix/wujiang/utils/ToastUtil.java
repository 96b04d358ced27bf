/*
 * Shows a short toast with the given text, using the application-wide context from MyApplication
 * rather than a caller's activity.
 */
package com.sytanix.wujiang.utils;

import android.widget.Toast;

import com.sytanix.wujiang.MyApplication;

/**
 * Toast 工具
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
