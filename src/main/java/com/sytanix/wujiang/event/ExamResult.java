/*
 * Event carrying one exam's outcome back to the exam list: the row position to refresh, the exam
 * id, a pass flag, the score and the attempt count as text.
 */
package com.sytanix.wujiang.event;

/**
 * 考试结束后通知考试列表更新第 index 项
 */
public class ExamResult {

    /**
     * Position in the exam list, so only that one row needs to be redrawn.
     */
    private int index;
    private int examId;
    private boolean status; // 是否通过
    private double score;
    private String lattemptNumber; // 已考次数

    /**
     * All values are fixed at construction; the class has only getters.
     */
    public ExamResult(int index, int examId, boolean status, double score, String lattemptNumber) {
        this.index = index;
        this.examId = examId;
        this.status = status;
        this.score = score;
        this.lattemptNumber = lattemptNumber;
    }

    public int getIndex() {
        return index;
    }

    public int getExamId() {
        return examId;
    }

    public boolean getStatus() {
        return status;
    }

    public double getScore() {
        return score;
    }

    public String getLattemptNumber() {
        return lattemptNumber;
    }
}
