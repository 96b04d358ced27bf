package com.sytanix.wujiang.widget;

import android.app.Activity;

/**
 * 图表页面的基类
 */
public abstract class ChartBase extends Activity {

    //雷达图各项技能的名称
    protected String[] mParties = new String[] {
            "技能A", "技能B", "技能C", "技能D", "技能E",
            "技能F", "技能G", "技能H", "技能I", "技能J"
    };
}
