/*
 * Holds the result returned after answers are submitted: detail id, correct and total counts,
 * score, time used and a pass flag, each passed through plain accessors.
 */
package com.sytanix.wujiang.bean;

import java.io.Serializable;

/**
 * 用户提交答案后返回的信息
 */

public class ExamResultInfo implements Serializable {

    // 门户表的detailid
    private int DetailId;

    // 正确数目
    private int RightCount;

    // 试题总数
    private int TotalCount;

    // 考试结果
    private double Score;

    // 用户提交时用的时间
    private String userTime;

    // 考试是否通过标志 ture为通过 false为不通过
    private boolean PassFlag;

    public int getDetailId() {
        return DetailId;
    }

    public void setDetailId(int detailId) {
        DetailId = detailId;
    }

    public int getRightCount() {
        return RightCount;
    }

    public void setRightCount(int rightCount) {
        RightCount = rightCount;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    /**
     * Score is a double, unlike the int counts, so it can hold fractions; nothing here derives it
     * from RightCount and TotalCount.
     */
    public double getScore() {
        return Score;
    }

    public void setScore(double score) {
        Score = score;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    /**
     * The boolean getter uses the is prefix, so it is isPassFlag rather than getPassFlag.
     */
    public boolean isPassFlag() {
        return PassFlag;
    }

    public void setPassFlag(boolean passFlag) {
        PassFlag = passFlag;
    }
}
