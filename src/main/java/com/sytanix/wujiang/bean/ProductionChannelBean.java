/*
 * A column under which work items are grouped: an int id and parent id, a name, and two fields
 * typed as Object for the image URL and course count. Because those two are Object, callers must
 * cast or inspect whatever value was stored.
 */
package com.sytanix.wujiang.bean;

/**
 * 作品栏目bean
 */

public class ProductionChannelBean {
    private int ChannelId; //栏目id
    private String ChannelName; //栏目名称
    /**
     * An int that is 0 until set. The class does not resolve it to another ChannelId.
     */
    private int ParentId;
    private Object ImgUrl;
    /**
     * Object rather than a number, so a count may arrive as any type. It stays null when never
     * set.
     */
    private Object CourseCount;

    public int getChannelId() {
        return ChannelId;
    }

    public void setChannelId(int ChannelId) {
        this.ChannelId = ChannelId;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String ChannelName) {
        this.ChannelName = ChannelName;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public Object getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(Object ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public Object getCourseCount() {
        return CourseCount;
    }

    public void setCourseCount(Object CourseCount) {
        this.CourseCount = CourseCount;
    }
}
