/*
 * Question data: the id, title, type code and score are fixed at construction, while the option
 * list is set afterwards and stays null until setItemInfoList is called.
 */
package exam.bean;

import java.util.List;

/**
 * 试题
 */
public class ThemeInfo {

    private int ThemeId;
    private String ThemeName;
    private String ThemeType; // 1 判断题，2 单选题，3 多选题，其他为简答题
    private double ThemeScore;
    private List<ItemInfo> ItemInfoList;

    public ThemeInfo(int themeId, String themeName, String themeType, double themeScore) {
        ThemeId = themeId;
        ThemeName = themeName;
        ThemeType = themeType;
        ThemeScore = themeScore;
    }

    public int getThemeId() {
        return ThemeId;
    }

    public String getThemeName() {
        return ThemeName;
    }

    public String getThemeType() {
        return ThemeType;
    }

    /**
     * Returns the stored list itself rather than a copy, and null before setItemInfoList has been
     * called.
     */
    public List<ItemInfo> getItemInfoList() {
        return ItemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        ItemInfoList = itemInfoList;
    }
}
