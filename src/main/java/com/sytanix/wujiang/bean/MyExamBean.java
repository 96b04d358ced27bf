/*
 * Summary row for one exam in the user's exam list: its name, end date, three scores, an attempt
 * count and limit, a credit value and a question count. Scores, credit and date are kept as
 * strings. Any numeric comparison therefore needs parsing by the caller.
 */
package com.sytanix.wujiang.bean;

/**
 * 我的考试
 */

public class MyExamBean {
    private String ExamName;
    private String EndDate;
    /**
     * LastScore, HighScore and LowScore are strings. For example, "9" sorts after "10" as text, so
     * they must be converted before ordering.
     */
    private String LastScore;
    private String HighScore;
    private String LowScore;
    /**
     * Count and CountLimit are independent ints that default to 0. Nothing here enforces Count <=
     * CountLimit.
     */
    private int Count;
    private int CountLimit;
    private String Credit;
    /**
     * An int, so an exam whose question count was never set reads as 0 questions.
     */
    private int QuesCount;

    public String getExamName() {
        return ExamName;
    }

    public void setExamName(String examName) {
        ExamName = examName;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getLastScore() {
        return LastScore;
    }

    public void setLastScore(String lastScore) {
        LastScore = lastScore;
    }

    public String getHighScore() {
        return HighScore;
    }

    public void setHighScore(String highScore) {
        HighScore = highScore;
    }

    public String getLowScore() {
        return LowScore;
    }

    public void setLowScore(String lowScore) {
        LowScore = lowScore;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getCountLimit() {
        return CountLimit;
    }

    public void setCountLimit(int countLimit) {
        CountLimit = countLimit;
    }

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }

    public int getQuesCount() {
        return QuesCount;
    }

    public void setQuesCount(int quesCount) {
        QuesCount = quesCount;
    }
}
