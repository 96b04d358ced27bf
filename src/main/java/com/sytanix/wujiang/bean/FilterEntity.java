/*
 * One choice in a filter panel, pairing an icon resource and display text with the value that is
 * actually filtered on.
 */
package com.sytanix.wujiang.bean;

/**
 * 筛选面板的一项：图标、显示文字、筛选值
 */
public class FilterEntity {

    private int iconRes;
    private String text;
    private String value;

    public FilterEntity(int iconRes, String text, String value) {
        this.iconRes = iconRes;
        this.text = text;
        this.value = value;
    }

    /** 无图标的一项；调用方先传筛选值，再传显示文字，如 ("TimeDesc", "时间降序") */
    public FilterEntity(String value, String text) {
        // iconRes is not assigned here, so it stays 0 for entries built this way.
        this.text = text;
        this.value = value;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
