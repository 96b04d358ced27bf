/*
 * Holds one exam entry: counts, score, title, review flags, pass mark, time window, status, best
 * score, attempt figures and the exam question data. Every field except ExamId is a String, so
 * numeric values such as the pass mark and time limit must be parsed by callers before comparison.
 * Plain getters and setters move the values with no validation.
 */
package com.sytanix.wujiang.bean;

import java.io.Serializable;

/**
 * 考试信息实体类
 */

public class ExamListInfo implements Serializable {

    // 试题总数
    private String ThemeCount;

    // 成绩
    private String ExamCredit;

    // 试题标题
    private String ExamTitle;

    // 回顾答案标志
    private String SeeAnwserFlag;

    // 合格分数
    private String PassingScore;

    // 开始时间
    private String StartTime;

    // 状态
    private String Status;

    // 最高分
    private String HighScore;

    /**
     * ExamId is the only int field, so it reads 0 on an object whose id was never set.
     */
    private int ExamId;

    // 剩余考试时间
    private String LattemptNumber;

    // 考试时间
    private String TimeLimit;

    // 已考次数
    private String TriesLimit;

    // 考试结束时间
    private String EndTime;

    // 考试表的id
    private String ExamObject;

    // 回顾成绩标志
    private String SeeResultFlag;

    // 试题信息
    private String ThemeInfoList;

    public String getExamCredit() {
        return ExamCredit;
    }

    public void setExamCredit(String examCredit) {
        ExamCredit = examCredit;
    }

    public String getThemeCount() {
        return ThemeCount;
    }

    public void setThemeCount(String themeCount) {
        ThemeCount = themeCount;
    }

    public String getExamTitle() {
        return ExamTitle;
    }

    public void setExamTitle(String examTitle) {
        ExamTitle = examTitle;
    }

    public String getSeeAnwserFlag() {
        return SeeAnwserFlag;
    }

    public void setSeeAnwserFlag(String seeAnwserFlag) {
        SeeAnwserFlag = seeAnwserFlag;
    }

    /**
     * PassingScore and HighScore are both text, so parse them before comparing; comparing the
     * strings directly would rank "9" above "10".
     */
    public String getPassingScore() {
        return PassingScore;
    }

    public void setPassingScore(String passingScore) {
        PassingScore = passingScore;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getHighScore() {
        return HighScore;
    }

    public void setHighScore(String highScore) {
        HighScore = highScore;
    }

    public int getExamId() {
        return ExamId;
    }

    public void setExamId(int examId) {
        ExamId = examId;
    }

    public String getLattemptNumber() {
        return LattemptNumber;
    }

    public void setLattemptNumber(String lattemptNumber) {
        LattemptNumber = lattemptNumber;
    }

    public String getTimeLimit() {
        return TimeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        TimeLimit = timeLimit;
    }

    public String getTriesLimit() {
        return TriesLimit;
    }

    public void setTriesLimit(String triesLimit) {
        TriesLimit = triesLimit;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    /**
     * ExamObject is a String kept apart from the int ExamId; nothing here ties the two together.
     */
    public String getExamObject() {
        return ExamObject;
    }

    public void setExamObject(String examObject) {
        ExamObject = examObject;
    }

    /**
     * SeeResultFlag and SeeAnwserFlag are stored separately, with no rule linking them.
     */
    public String getSeeResultFlag() {
        return SeeResultFlag;
    }

    public void setSeeResultFlag(String seeResultFlag) {
        SeeResultFlag = seeResultFlag;
    }

    /**
     * ThemeInfoList is held as a single String, not a parsed list, so callers that need individual
     * questions must decode it themselves.
     */
    public String getThemeInfoList() {
        return ThemeInfoList;
    }

    public void setThemeInfoList(String themeInfoList) {
        ThemeInfoList = themeInfoList;
    }
}
