/*
 * Holds one course comment: its id, author name, text, creation time, star rating and avatar link,
 * each read and written through plain accessors.
 */
package com.sytanix.wujiang.bean;

public class CourseCommentBean {

    /* "CommontId": 431,
    "UserName": ...,
    "CommentComtent": "老师非常的有激情，讲的理论与实际相结合起来，是个不错的选择。",
    "Createtime": "2018-06-06 11:34:07",
    "Star": 5
    "HeadImg": ...*/

    private int CommontId;
    private String UserName;
    private String CommentComtent;
    private String Createtime;
    /**
     * Star is an int rating, 5 in the sample; no range check is done here.
     */
    private int Star;

    private String HeadImg;

    public int getCommontId() {
        return CommontId;
    }

    public void setCommontId(int commontId) {
        CommontId = commontId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * The getter and setter names repeat the field spelling CommentComtent, which matches the key
     * in the sample record, so keep that spelling when renaming.
     */
    public String getCommentComtent() {
        return CommentComtent;
    }

    public void setCommentComtent(String commentComtent) {
        CommentComtent = commentComtent;
    }

    public String getCreatetime() {
        return Createtime;
    }

    public void setCreatetime(String createtime) {
        Createtime = createtime;
    }

    public int getStar() {
        return Star;
    }

    public void setStar(int star) {
        Star = star;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }
}
