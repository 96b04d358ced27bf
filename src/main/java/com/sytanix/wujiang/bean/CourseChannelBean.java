/*
 * Describes one course directory: its id, name, parent id, image and course count. It has plain
 * accessors and a toString that prints all five fields.
 */
package com.sytanix.wujiang.bean;

//课程目录实体类
public class CourseChannelBean {
    /*
    "ChannelId": 670,
             "ChannelName": "党建一题通考",
             "ParentId": 0,
             "ImgUrl": ...,
             "CourseCount": 12
    */
    //目录id
    private int ChannelId;
    //目录名称
    private String ChannelName;
    //父目录id(-1 最外层目录)
    private int ParentId;
    //目录图片
    private String ImgUrl;
    //目录课程数量
    private String CourseCount;

    public int getChannelId() {
        return ChannelId;
    }

    public void setChannelId(int channelId) {
        ChannelId = channelId;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    /**
     * CourseCount is a String although the sample shows a number, so convert it before comparing
     * counts.
     */
    public String getCourseCount() {
        return CourseCount;
    }

    public void setCourseCount(String courseCount) {
        CourseCount = courseCount;
    }

    /**
     * Prints every field. ParentId is an int, yet it is wrapped in quotes like the string fields,
     * so a parent id of 670 prints as ParentId='670'.
     */
    @Override
    public String toString() {
        return "CourseChannelBean{" +
                "ChannelId=" + ChannelId +
                ", ChannelName='" + ChannelName + '\'' +
                ", ParentId='" + ParentId + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", CourseCount='" + CourseCount + '\'' +
                '}';
    }
}
