/*
 * Holds one course study-history record: course id and name, image, credit, completion flag, start
 * and end dates, study counters, record ids, browse score and a remainder value. Unlike
 * CourseInfo, ids and credit are ints here, while dates and BrowseScore stay Strings. The class is
 * not Serializable, and its accessors copy values without checks.
 */
package com.sytanix.wujiang.bean;

/**
 * 课程历史记录信息实体bean
 */

public class HistoryCourseInfo {
/*
 "CourseId": 637,
            "CreateDate": "2018-01-02 16:44:10",
            "Credit": 3,
            "IsComplete": true,
            "LastEndDate": "2018-01-02 16:44:10",
            "LastStartDate": "2018-01-02 16:44:10",
            "StudyCount": 0,
            "StudyTimes": 0,
            "TotalTimes": 0,
            "MmsId": 2,
            "userLoginId": 117408,
            "CourseName": "中国名山大川100例",
            "ImageUrl": ...
            "BrowseScore":"100"*/

    private int CourseId;
    /**
     * Dates are kept as text in the sample's date-time form, so sorting records by LastEndDate
     * needs parsing first. String order matches time order only while every value uses that same
     * zero-padded layout.
     */
    private String CreateDate;
    private int Credit;
    private boolean IsComplete;
    private String LastEndDate;
    private String LastStartDate;
    /**
     * StudyCount, StudyTimes and TotalTimes are independent ints; none is computed from the others
     * here, and all three are 0 in the sample.
     */
    private int StudyCount;
    private int StudyTimes;
    private int TotalTimes;
    private int MmsId;
    /**
     * userLoginId starts lowercase, unlike its neighbours, and its accessor pair is getUserLoginId
     * and setUserLoginId.
     */
    private int userLoginId;
    //课程名称
    private String CourseName;
    //课程图片
    private String ImageUrl;
    //课程浏览分数
    private String BrowseScore;

    private int Remainder;


    public int getCourseId() {
        return CourseId;
    }

    public void setCourseId(int CourseId) {
        this.CourseId = CourseId;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public int getCredit() {
        return Credit;
    }

    public void setCredit(int Credit) {
        this.Credit = Credit;
    }

    /**
     * The boolean getter is named isIsComplete, formed by adding the is prefix to the field name
     * IsComplete.
     */
    public boolean isIsComplete() {
        return IsComplete;
    }

    public void setIsComplete(boolean IsComplete) {
        this.IsComplete = IsComplete;
    }

    public String getLastEndDate() {
        return LastEndDate;
    }

    public void setLastEndDate(String LastEndDate) {
        this.LastEndDate = LastEndDate;
    }

    public String getLastStartDate() {
        return LastStartDate;
    }

    public void setLastStartDate(String LastStartDate) {
        this.LastStartDate = LastStartDate;
    }

    public int getStudyCount() {
        return StudyCount;
    }

    public void setStudyCount(int StudyCount) {
        this.StudyCount = StudyCount;
    }

    public int getStudyTimes() {
        return StudyTimes;
    }

    public void setStudyTimes(int StudyTimes) {
        this.StudyTimes = StudyTimes;
    }

    public int getTotalTimes() {
        return TotalTimes;
    }

    public void setTotalTimes(int TotalTimes) {
        this.TotalTimes = TotalTimes;
    }

    public int getMmsId() {
        return MmsId;
    }

    public void setMmsId(int MmsId) {
        this.MmsId = MmsId;
    }

    public int getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(int userLoginId) {
        this.userLoginId = userLoginId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    /**
     * BrowseScore is a String, "100" in the sample, while Credit is an int, so combine them only
     * after parsing.
     */
    public String getBrowseScore() {
        return BrowseScore;
    }

    public void setBrowseScore(String BrowseScore) {
        this.BrowseScore = BrowseScore;
    }

    public int getRemainder() {
        return Remainder;
    }

    public void setRemainder(int Remainder) {
        this.Remainder = Remainder;
    }
}
