/*
 * Holds one message shown on the user's message page: a read flag, a type string, an int id, a
 * title, the body and the creation date. The date is kept as the raw string it was set with.
 * toString lists all six fields for logging.
 */
package com.sytanix.wujiang.bean;

/**
 * 我的消息页面Bean
 */

public class MessageContentBean {
    /**
     * A boolean, so it is false until setReadFlag(true) is called. The getter follows the
     * is-prefix form for boolean properties.
     */
    private boolean ReadFlag;
    private String Type;
    private int Id;
    private String Title;
    private String Content;
    private String Createdate;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public boolean isReadFlag() {
        return ReadFlag;
    }

    public void setReadFlag(boolean readFlag) {
        ReadFlag = readFlag;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCreatedate() {
        return Createdate;
    }

    public void setCreatedate(String createdate) {
        Createdate = createdate;
    }

    @Override
    public String toString() {
        // ReadFlag and Id print bare. The four strings are quoted, so an empty Title shows as ''
        // and a null one shows as 'null'.
        return "MessageContentBean{" +
                "ReadFlag=" + ReadFlag +
                ", Type='" + Type + '\'' +
                ", Id=" + Id +
                ", Title='" + Title + '\'' +
                ", Content='" + Content + '\'' +
                ", Createdate='" + Createdate + '\'' +
                '}';
    }
}
