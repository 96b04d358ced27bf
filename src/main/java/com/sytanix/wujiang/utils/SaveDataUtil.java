/*
 * Stores and reads the remember-password flag in the private SAVE_PW preferences file. Each new
 * instance opens that file, and the flag reads false until it is first set.
 */
package com.sytanix.wujiang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装SharedPreferences
 * <p>
 */
public class SaveDataUtil {
    /**
     * Same value as Context.MODE_PRIVATE, so only this app can read the file.
     */
    private static final int MODE_PRIVATE = 0x0000;
    private SharedPreferences sp;

    public SaveDataUtil(Context ctx) {
        sp = ctx.getSharedPreferences("SAVE_PW", MODE_PRIVATE);
    }

    /**
     * 保存是否记住密码的状态
     *
     * @param isSavePw
     */
    public void setIsSavePw(boolean isSavePw) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isSavePw",isSavePw);
        // commit writes to storage before it returns; its success result is ignored.
        editor.commit();
    }
    /**
     * 获取是否记住密码的状态
     */
    public boolean getIsSavePw() {
        return sp.getBoolean("isSavePw", false);
    }


}
