/*
 * Holds one course note: note id, course id, user id, creation time, content and title, exchanged
 * through plain accessors. It is Serializable, and its toString lists all six fields.
 */
package com.sytanix.wujiang.bean;

import java.io.Serializable;

/*
* 课程笔记实体类bean
* */

public class CourseNotesBean implements Serializable {
    /*
   "ExperienceId": "145",
            "CourseId": "2161",
            "UserId": 117408,
            "CreateDate": "2018-01-02 09:45:53",
            "ExperienceContent": "你好",
            "ExperienceTitle": "7777"
    * */
    //笔记id
    private String ExperienceId;
    //课程id
    private String CourseId;
    //用户id
    private int UserId;
    //创建时间
    private String CreateDate;
    //笔记内容
    private String ExperienceContent;
    //笔记标题
    private String ExperienceTitle;

    /**
     * ExperienceId and CourseId are Strings and UserId is an int, matching the sample, where the
     * first two are quoted and the user id is a bare number.
     */
    public String getExperienceId() {
        return ExperienceId;
    }

    /**
     * Every setter here names its parameter after the field, so the this. prefix is what makes the
     * assignment reach the field.
     */
    public void setExperienceId(String ExperienceId) {
        this.ExperienceId = ExperienceId;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String CourseId) {
        this.CourseId = CourseId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getExperienceContent() {
        return ExperienceContent;
    }

    public void setExperienceContent(String ExperienceContent) {
        this.ExperienceContent = ExperienceContent;
    }

    public String getExperienceTitle() {
        return ExperienceTitle;
    }

    public void setExperienceTitle(String ExperienceTitle) {
        this.ExperienceTitle = ExperienceTitle;
    }

    /**
     * Prints UserId without quotes and the String fields quoted, so a null title shows as
     * ExperienceTitle='null'.
     */
    @Override
    public String toString() {
        return "CourseNotesBean{" +
                "ExperienceId='" + ExperienceId + '\'' +
                ", CourseId='" + CourseId + '\'' +
                ", UserId=" + UserId +
                ", CreateDate='" + CreateDate + '\'' +
                ", ExperienceContent='" + ExperienceContent + '\'' +
                ", ExperienceTitle='" + ExperienceTitle + '\'' +
                '}';
    }
}
