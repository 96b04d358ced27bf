/*
 * Holds a course record: identity, scheduling, study progress, media links, exam link, selection
 * and collection flags, and the course's node list. Most values are kept as Strings, including
 * ids, credit, scores and durations, so callers convert them before arithmetic or comparison. The
 * class is Serializable, so an instance and its NodeList can be written through Java
 * serialization, which requires every NodeBean in the list to be serializable too. toString prints
 * all fields, which suits logging whole records.
 */
package com.sytanix.wujiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程信息不是全部字段 根据具体情况获取
 */

public class CourseInfo implements Serializable {

    /**
     * Fields declared without a modifier, from Index through ActiveDate, are package-private, so
     * other classes in this bean package can read and write them directly, bypassing the setters.
     */
    String Index;

    /**
     * CourseId is a String here, while HistoryCourseInfo in this package keeps CourseId as an int,
     * so values moving between the two need a conversion.
     */
    String CourseId;
    String CourseName;
    String CourseType;
    /**
     * Credit is text, so a value such as "3" must be parsed before credits are summed.
     */
    String Credit;
    String CreateDate;
    String EndTime;

    String BrowseScore;
    /**
     * LastNodeId is a String; nothing here checks that it names a node in NodeList.
     */
    String LastLocation;
    String LastNodeId;
    String TeacherName;
    String Description;
    String Duration;

    /**
     * DownloadUrl, DownloadUrlLow and OnlineUrl are kept side by side but independent, so any of
     * them may be null while the others are set.
     */
    String DownloadUrl;
    String DownloadUrlLow;
    String OnlineUrl;

    /**
     * ExamString and ExamId are separate strings; nothing here keeps them consistent with each
     * other.
     */
    String ExamString;
    String ChannelId;
    String CourseImg;
    String RequiredFlag;
    String ExamId;
    String CommentCredit;
    String SelectFlag; // 1表示课程被选择  2表示未被选择
    String UserCount; // 课程学习人数（网上选课）
    String ChannelName;//课程目录名称
    String CourseSize;//课程大小
    String AvgScore; //平均成绩
    //活动时间
    String ActiveDate;
    //文件拓展名
    private String extensionName;
    /**
     * Remainder is a String here, whereas HistoryCourseInfo holds its Remainder as an int.
     */
    private String Remainder;
    /**
     * The setter stores the passed list reference as is, so later changes to that list show
     * through getNodeList.
     */
    private List<NodeBean> NodeList;

    /**
     * choosed is a local boolean that starts false. It is separate from SelectFlag, so setting one
     * does not change the other.
     */
    private boolean choosed;
    // 判断是否被收藏 被收藏 是1 未被收藏 是2
    private String IsCollection;


    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
    }

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getBrowseScore() {
        return BrowseScore;
    }

    public void setBrowseScore(String browseScore) {
        BrowseScore = browseScore;
    }

    public String getLastLocation() {
        return LastLocation;
    }

    public void setLastLocation(String lastLocation) {
        LastLocation = lastLocation;
    }

    public String getLastNodeId() {
        return LastNodeId;
    }

    public void setLastNodeId(String lastNodeId) {
        LastNodeId = lastNodeId;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getDownloadUrlLow() {
        return DownloadUrlLow;
    }

    public void setDownloadUrlLow(String downloadUrlLow) {
        DownloadUrlLow = downloadUrlLow;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        OnlineUrl = onlineUrl;
    }

    public String getExamString() {
        return ExamString;
    }

    public void setExamString(String examString) {
        ExamString = examString;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public String getCourseImg() {
        return CourseImg;
    }

    public void setCourseImg(String courseImg) {
        CourseImg = courseImg;
    }

    public String getRequiredFlag() {
        return RequiredFlag;
    }

    public void setRequiredFlag(String requiredFlag) {
        RequiredFlag = requiredFlag;
    }

    public String getExamId() {
        return ExamId;
    }

    public void setExamId(String examId) {
        ExamId = examId;
    }

    public String getCommentCredit() {
        return CommentCredit;
    }

    public void setCommentCredit(String commentCredit) {
        CommentCredit = commentCredit;
    }

    /**
     * SelectFlag carries the text codes from the field comment, not a boolean, so compare it as a
     * string, for example "1".equals(getSelectFlag()).
     */
    public String getSelectFlag() {
        return SelectFlag;
    }

    public void setSelectFlag(String selectFlag) {
        SelectFlag = selectFlag;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    public String getChannelName() {
        return ChannelName;
    }

    /**
     * The parameter shares the field's name, so this. is required; without it the assignment would
     * change only the parameter.
     */
    public void setChannelName(String ChannelName) {
        this.ChannelName = ChannelName;
    }

    public String getCourseSize() {
        return CourseSize;
    }

    public void setCourseSize(String courseSize) {
        CourseSize = courseSize;
    }

    public String getAvgScore() {
        return AvgScore;
    }

    public void setAvgScore(String avgScore) {
        AvgScore = avgScore;
    }

    public String getActiveDate() {
        return ActiveDate;
    }

    public void setActiveDate(String activeDate) {
        ActiveDate = activeDate;
    }

    public String getExtensionName() {
        return extensionName;
    }

    /**
     * this. again separates the field from the parameter of the same name.
     */
    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public String getRemainder() {
        return Remainder;
    }

    public void setRemainder(String remainder) {
        Remainder = remainder;
    }

    public List<NodeBean> getNodeList() {
        return NodeList;
    }

    public void setNodeList(List<NodeBean> nodeList) {
        NodeList = nodeList;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    /**
     * IsCollection uses the string codes from the field comment; nothing maps it to a boolean.
     */
    public String getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(String isCollection) {
        IsCollection = isCollection;
    }

    /**
     * Builds a single-line dump of every field in declaration order. String values are quoted, and
     * NodeList is printed through its own toString, so a null list prints as null.
     */
    @Override
    public String toString() {
        return "CourseInfo{" +
                "Index='" + Index + '\'' +
                ", CourseId='" + CourseId + '\'' +
                ", CourseName='" + CourseName + '\'' +
                ", CourseType='" + CourseType + '\'' +
                ", Credit='" + Credit + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", BrowseScore='" + BrowseScore + '\'' +
                ", LastLocation='" + LastLocation + '\'' +
                ", LastNodeId='" + LastNodeId + '\'' +
                ", TeacherName='" + TeacherName + '\'' +
                ", Description='" + Description + '\'' +
                ", Duration='" + Duration + '\'' +
                ", DownloadUrl='" + DownloadUrl + '\'' +
                ", DownloadUrlLow='" + DownloadUrlLow + '\'' +
                ", OnlineUrl='" + OnlineUrl + '\'' +
                ", ExamString='" + ExamString + '\'' +
                ", ChannelId='" + ChannelId + '\'' +
                ", CourseImg='" + CourseImg + '\'' +
                ", RequiredFlag='" + RequiredFlag + '\'' +
                ", ExamId='" + ExamId + '\'' +
                ", CommentCredit='" + CommentCredit + '\'' +
                ", SelectFlag='" + SelectFlag + '\'' +
                ", UserCount='" + UserCount + '\'' +
                ", ChannelName='" + ChannelName + '\'' +
                ", CourseSize='" + CourseSize + '\'' +
                ", AvgScore='" + AvgScore + '\'' +
                ", ActiveDate='" + ActiveDate + '\'' +
                ", extensionName='" + extensionName + '\'' +
                ", Remainder='" + Remainder + '\'' +
                ", NodeList=" + NodeList +
                ", choosed=" + choosed +
                ", IsCollection='" + IsCollection + '\'' +
                '}';
    }
}
