package com.sytanix.wujiang.bean;

/**
 * 图书
 */
public class BookInfo {

    private String BookNameId;
    private String AutoName;
    public String BookName;

    public String getBookNameId() {
        return BookNameId;
    }

    public void setBookNameId(String bookNameId) {
        BookNameId = bookNameId;
    }

    public String getAutoName() {
        return AutoName;
    }

    public void setAutoName(String autoName) {
        AutoName = autoName;
    }
}
