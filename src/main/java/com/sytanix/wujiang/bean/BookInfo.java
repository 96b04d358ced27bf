/*
 * Carries BookNameId and AutoName behind getters, and BookName as a public field with no getter.
 */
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

    public String getAutoName() {
        return AutoName;
    }
}
