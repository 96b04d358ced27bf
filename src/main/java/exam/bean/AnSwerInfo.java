/*
 * Plain data holder for one question on the answer page, its id, title text, type string and
 * option list, read and written through getters and setters with no checks.
 */
package exam.bean;

import com.sytanix.wujiang.bean.AnswerItem;

import java.util.List;

/**
 * 答题页的一道题
 */
public class AnSwerInfo {

    private String ThemeId;
    private String ThemeName;
    private String ThemeType;
    private List<AnswerItem> ItemInfo; // 简答题为 null

    public String getThemeId() {
        return ThemeId;
    }

    public void setThemeId(String themeId) {
        ThemeId = themeId;
    }

    public String getThemeName() {
        return ThemeName;
    }

    public void setThemeName(String themeName) {
        ThemeName = themeName;
    }

    public String getThemeType() {
        return ThemeType;
    }

    public void setThemeType(String themeType) {
        ThemeType = themeType;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<AnswerItem> getItemInfo() {
        return ItemInfo;
    }

    public void setItemInfo(List<AnswerItem> itemInfo) {
        ItemInfo = itemInfo;
    }
}
