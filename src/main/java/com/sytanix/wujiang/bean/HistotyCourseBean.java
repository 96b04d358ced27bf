/*
 * Groups history records under one tag string; the only constructor requires both values.
 */
package com.sytanix.wujiang.bean;

import java.util.List;

public class HistotyCourseBean {
    private String tag;
    private List<HistoryCourseInfo> courseInfoList;

    /**
     * Stores the given list reference directly, so later changes to infoList show through
     * getCourseInfoList.
     */
    public HistotyCourseBean(String tag, List<HistoryCourseInfo> infoList) {
        this.tag = tag;
        this.courseInfoList = infoList;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<HistoryCourseInfo> getCourseInfoList() {
        return courseInfoList;
    }

    public void setCourseInfoList(List<HistoryCourseInfo> courseInfoList) {
        this.courseInfoList = courseInfoList;
    }
}
