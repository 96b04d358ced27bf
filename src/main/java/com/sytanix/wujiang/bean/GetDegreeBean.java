/*
 * Serves two shapes of list item: a department read through UserGroupId and UserGroupName, or a
 * level or education entry read through Id and Name.
 */
package com.sytanix.wujiang.bean;

/**
 * 部门（UserGroupId/UserGroupName）或级别、学历（Id/Name）
 */
public class GetDegreeBean {

    private int UserGroupId;
    private String UserGroupName;
    private int Id;
    private String Name;

    public GetDegreeBean() {
    }

    public GetDegreeBean(int id, String name) {
        // Builds the Id/Name form; UserGroupId stays 0 and UserGroupName stays null.
        Id = id;
        Name = name;
    }

    public int getUserGroupId() {
        return UserGroupId;
    }

    public String getUserGroupName() {
        return UserGroupName;
    }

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
}
