/*
 * One training class: id, name, enrolled count, place, class dates, sign-up window and the user's
 * join status. Every field except Id is a string, and the class is Serializable, so an instance
 * can be written out whole.
 */
package com.sytanix.wujiang.bean;

import java.io.Serializable;

/**
 * 培训班
 */
public class PxbInfo implements Serializable {

    private int Id;
    private String Name;
    private String UserCount;
    private String Address;
    /**
     * Dates are kept as strings; nothing in this class parses them or orders them.
     */
    private String StartDate;
    private String EndDate;
    /**
     * The sign-up window, separate from the class dates in StartDate and EndDate.
     */
    private String SignStartDate;
    private String SignEndDate;
    private String Status; // Join / UnAudit / UnJoin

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

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    public String getAddress() {
        return Address;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getSignStartDate() {
        return SignStartDate;
    }

    public String getSignEndDate() {
        return SignEndDate;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Stores whatever string is passed; nothing here limits it to the values listed on the field.
     */
    public void setStatus(String status) {
        Status = status;
    }
}
