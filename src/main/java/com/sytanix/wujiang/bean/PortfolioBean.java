/*
 * One learning-record entry with a numeric Type, a Title, its CreatTime and the Record text; Type
 * and Title can be set, the rest only read.
 */
package com.sytanix.wujiang.bean;

/**
 * 学习档案记录
 */
public class PortfolioBean {

    private int Type;
    private String Title;
    private String CreatTime;
    private String Record;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCreatTime() {
        return CreatTime;
    }

    public String getRecord() {
        return Record;
    }
}
