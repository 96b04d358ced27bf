/*
 * Wraps a set of course directories, with the total count kept separately from the size of its
 * list of CourseChannelBean entries.
 */
package com.sytanix.wujiang.bean;

import java.util.List;

public class CourseChannelList {
    private int TotalCount;
    private List<CourseChannelBean> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public java.util.List<CourseChannelBean> getList() {
        return List;
    }

    public void setList(java.util.List<CourseChannelBean> list) {
        List = list;
    }
}
