package com.sytanix.wujiang.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDlgUtil {

    /**
     * Shows a spinner dialog with msg that the back key can close but an outside touch cannot. The
     * dialog is returned so the caller can dismiss it.
     */
    public static ProgressDialog showPD(Context context, String msg){
        ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(true);// 设置是否可以通过点击Back键取消
        pd.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        pd.setMessage(msg);
        pd.show();
        return pd;
    }
}
