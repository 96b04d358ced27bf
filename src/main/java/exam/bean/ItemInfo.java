/*
 * Immutable pair of an option's flag and title text, both fixed by the constructor and read
 * through getters.
 */
package exam.bean;

/**
 * 试题选项
 */
public class ItemInfo {

    private String ThemeItemFlag;
    private String ThemeItemTitle;

    public ItemInfo(String themeItemFlag, String themeItemTitle) {
        ThemeItemFlag = themeItemFlag;
        ThemeItemTitle = themeItemTitle;
    }

    public String getThemeItemFlag() {
        return ThemeItemFlag;
    }

    public String getThemeItemTitle() {
        return ThemeItemTitle;
    }
}
