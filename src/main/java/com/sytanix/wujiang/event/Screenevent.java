/*
 * Immutable event that names which filter panel (type) to show or hide (show).
 */
package com.sytanix.wujiang.event;

/**
 * 筛选面板显示/隐藏
 */
public class Screenevent {

    private String type;
    private boolean show;

    public Screenevent(String type, boolean show) {
        this.type = type;
        this.show = show;
    }

    public String getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }
}
