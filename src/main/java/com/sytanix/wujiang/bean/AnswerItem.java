/*
 * Holds one option of a multiple-choice question, pairing the option's flag with its text; both
 * are plain strings read and written through the accessors below.
 */
package com.sytanix.wujiang.bean;

/**
 * 选择题选项item
 */

public class AnswerItem {

    // 选项标志
    String ThemeItemFlag;

    // 选项内容
    String ThemeItemTitle;

    public AnswerItem() {
    }

    public String getThemeItemFlag() {
        return ThemeItemFlag;
    }

    public void setThemeItemFlag(String themeItemFlag) {
        ThemeItemFlag = themeItemFlag;
    }

    public String getThemeItemTitle() {
        return ThemeItemTitle;
    }

    public void setThemeItemTitle(String themeItemTitle) {
        ThemeItemTitle = themeItemTitle;
    }
}
