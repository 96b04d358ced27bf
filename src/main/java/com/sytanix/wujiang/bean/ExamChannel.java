/*
 * One exam category with its own Id, a Name and the ParentId of the category it sits under; all
 * three can be read and set.
 */
package com.sytanix.wujiang.bean;

/**
 * 考试分类
 */
public class ExamChannel {

    private int Id;
    private String Name;
    private int ParentId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }
}
