/*
 * A recipient found by a name search: numeric UserId, display UserName, Acount and Img. All of
 * them except Acount can be set.
 */
package com.sytanix.wujiang.bean;

/**
 * 按姓名查到的收件人
 */
public class UserByNameBean {

    private int UserId;
    private String UserName;
    private String Acount;
    private String Img;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * The account string is read-only here.
     */
    public String getAcount() {
        return Acount;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }
}
