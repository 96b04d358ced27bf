/*
 * Returns the device id reported by TelephonyManager, or a fixed string of fifteen zeros when that
 * id is null or empty, so callers always get a non-empty value.
 */
package com.sytanix.wujiang.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sytanix.wujiang.MyApplication;

/**
 * 获取imei码
 * <p>
 */
public class ImeiUtils {

    public static String getImei() {
        String imei = "";
        TelephonyManager tm = (TelephonyManager) MyApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        if (!TextUtils.isEmpty(deviceid)) {
            imei = deviceid;
        } else {
            imei = "000000000000000";
        }
        return imei;
    }

}
