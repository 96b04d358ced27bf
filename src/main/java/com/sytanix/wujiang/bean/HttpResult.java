/*
 * Outer result of an API call, a numeric Type plus a Message; toString prints both and quotes the
 * message.
 */
package com.sytanix.wujiang.bean;

/**
 * 接口返回的外层结果 {Type, Message}
 */
public class HttpResult {

    private int Type;
    private String Message;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    @Override
    public String toString() {
        // Gives, for example, HttpResult{Type=1, Message='ok'}.
        return "HttpResult{" +
                "Type=" + Type +
                ", Message='" + Message + '\'' +
                '}';
    }
}
