/*
 * Holds process-wide state. onCreate stores the application as a static instance for getInstance
 * and getContext, and starts xUtils. Static collections track open activities and downloads, and
 * instance fields keep filter choices between screens.
 */
package com.sytanix.wujiang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sytanix.wujiang.bean.FilterEntity;
import com.sytanix.wujiang.downmanager.DownFileInfo;

import org.xutils.common.Callback;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so getContext and getInstance return null before then.
     */
    private static MyApplication instance;

    /** 推送 ClientId，作为登录参数 CId 发送（推送为替身时为空） */
    public static String ClientId = "";

    /**
     * Activities add themselves in onCreate and remove themselves in onDestroy, as SetActivity
     * does.
     */
    public static List<Activity> activityList = new ArrayList<>();

    /** 下载信息，键为 课程名 + 下载名 */
    public static Map<String, DownFileInfo> downMap = new HashMap<>();

    /** 进行中的下载，键为 课程名 + 下载名 */
    public static Map<String, Callback.Cancelable> downloadInfoMap = new HashMap<>();

    /** 注册时选择的各级部门名称 */
    public Map<Integer, String> selectGroupMap = new HashMap<>();

    /**
     * Last filter chosen for exams; null until its setter runs.
     */
    private FilterEntity examSelectFilterEntity;
    private FilterEntity pxSelectFilterEntity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public FilterEntity getExamSelectFilterEntity() {
        return examSelectFilterEntity;
    }

    public void setExamSelectFilterEntity(FilterEntity examSelectFilterEntity) {
        this.examSelectFilterEntity = examSelectFilterEntity;
    }

    public FilterEntity getPxSelectFilterEntity() {
        return pxSelectFilterEntity;
    }

    public void setPxSelectFilterEntity(FilterEntity pxSelectFilterEntity) {
        this.pxSelectFilterEntity = pxSelectFilterEntity;
    }
}
