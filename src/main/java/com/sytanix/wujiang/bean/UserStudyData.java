/*
 * Holds one course's saved study state (start time, progress, last location and node, and a list
 * of NodeBean entries) as plain fields with pass-through accessors and a toString that prints them
 * all.
 */
package com.sytanix.wujiang.bean;

import java.util.List;

public class UserStudyData {

    private String CourseId;
    private String StartTime;
    private String CurrentProgress;
    private String LastLoation;
    private String LastNodeId;
    private List<NodeBean> NodeList;

    /**
     * The accessor pair is named for a course number but reads and writes the CourseId field,
     * which toString labels CourseId.
     */
    public String getCourseNumber() {
        return CourseId;
    }

    public void setCourseNumber(String courseNumber) {
        CourseId = courseNumber;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getCurrentProgress() {
        return CurrentProgress;
    }

    public void setCurrentProgress(String currentProgress) {
        CurrentProgress = currentProgress;
    }

    public String getLastLoation() {
        return LastLoation;
    }

    public void setLastLoation(String lastLoation) {
        LastLoation = lastLoation;
    }

    public String getLastNodeID() {
        return LastNodeId;
    }

    public void setLastNodeID(String lastNodeID) {
        LastNodeId = lastNodeID;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object; setNodeList likewise keeps the caller's list.
     */
    public List<NodeBean> getNodeList() {
        return NodeList;
    }

    public void setNodeList(List<NodeBean> nodeList) {
        NodeList = nodeList;
    }

    @Override
    public String toString() {
        return "UserStudyData{" +
                "CourseId='" + CourseId + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", CurrentProgress='" + CurrentProgress + '\'' +
                ", LastLoation='" + LastLoation + '\'' +
                ", LastNodeID='" + LastNodeId + '\'' +
                ", NodeList=" + NodeList +
                '}';
    }
}
