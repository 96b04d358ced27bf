/*
 * Full content of one message: title, sender and recipient names, send time and body. The title
 * and send time can be rewritten.
 */
package com.sytanix.wujiang.event;

/**
 * 站内信详情
 */
public class MailDetailBean {

    private String MessageTitle;
    private String FromUserName;
    private String ToUserName;
    private String SendTime;
    private String MessageContent;

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }

    public String getFromUserName() {
        return FromUserName;
    }

    public String getToUserName() {
        return ToUserName;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    /**
     * The body is read-only and is returned exactly as stored.
     */
    public String getMessageContent() {
        return MessageContent;
    }
}
