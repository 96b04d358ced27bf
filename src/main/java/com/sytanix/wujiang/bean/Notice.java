/*
 * A notice record with an int id and seven string fields for title, content, creation date, image,
 * attachment, author and description. The fields have no access modifier. Classes in the same
 * package can read or change them directly, bypassing the setters.
 */
package com.sytanix.wujiang.bean;

/**
 * 通 知
 */

public class Notice {
    /**
     * Package-private int, 0 until set. Code in this package may assign it without calling
     * setNoticeId.
     */
    int NoticeId;
    String NoticeTitle;
    String NoticeContent;
    /**
     * The creation date is stored as the string it was given. No format is checked or parsed.
     */
    String NoticeCreatedate;
    String NoticeImg;
    /**
     * The attachment is a single string, so one notice holds at most one attachment value.
     */
    String Attachment;
    String NoticeAuthor;
    String Description;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getNoticeAuthor() {
        return NoticeAuthor;
    }

    public void setNoticeAuthor(String noticeAuthor) {
        NoticeAuthor = noticeAuthor;
    }

    public String getAttachment() {
        return Attachment;
    }

    public void setAttachment(String attachment) {
        Attachment = attachment;
    }

    public String getNoticeImg() {
        return NoticeImg;
    }

    public void setNoticeImg(String noticeImg) {
        NoticeImg = noticeImg;
    }

    public String getNoticeCreatedate() {
        return NoticeCreatedate;
    }

    public void setNoticeCreatedate(String noticeCreatedate) {
        NoticeCreatedate = noticeCreatedate;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public int getNoticeId() {
        return NoticeId;
    }

    public void setNoticeId(int noticeId) {
        NoticeId = noticeId;
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        NoticeTitle = noticeTitle;
    }
}
