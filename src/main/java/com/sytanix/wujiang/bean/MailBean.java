/*
 * One row of the message inbox: id, title, sender, send time and a read flag; only the title and
 * send time have setters.
 */
package com.sytanix.wujiang.bean;

/**
 * 站内信列表项
 */
public class MailBean {

    private String MessageId;
    private String MessageTitle;
    private String SendUser;
    private String SendTime;
    private boolean IsRead;

    public String getMessageId() {
        return MessageId;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }

    public String getSendUser() {
        return SendUser;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    /**
     * The name is the field IsRead with an is prefix added, which gives isIsRead.
     */
    public boolean isIsRead() {
        return IsRead;
    }
}
