/*
 * One feedback category as a code and a display name; the code can be set, the name only read.
 */
package com.sytanix.wujiang.bean;

/**
 * 反馈类型
 */
public class CommentTypeBean {

    private String ClassCode;
    private String ClassName;

    public String getClassCode() {
        return ClassCode;
    }

    public void setClassCode(String classCode) {
        ClassCode = classCode;
    }

    public String getClassName() {
        return ClassName;
    }
}
