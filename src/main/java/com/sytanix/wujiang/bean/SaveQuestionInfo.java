/*
 * Records one answered exam question: which question it is, its type and title, and the answer
 * given, either as a chosen option or as free text.
 */
package com.sytanix.wujiang.bean;

/**
 * 考试中一道题的作答
 */
public class SaveQuestionInfo {

    private String questionId;
    private String questionType;
    private String questionTitle;
    private String questionSelect; // 选择题、判断题的答案
    private String questionContent; // 简答题的答案

    /**
     * No setters exist, so a changed answer needs a new instance.
     */
    public SaveQuestionInfo(String questionId, String questionType, String questionTitle,
                            String questionSelect, String questionContent) {
        this.questionId = questionId;
        this.questionType = questionType;
        this.questionTitle = questionTitle;
        this.questionSelect = questionSelect;
        this.questionContent = questionContent;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getQuestionSelect() {
        return questionSelect;
    }

    public String getQuestionContent() {
        return questionContent;
    }
}
