/*
 * Details of one check-in slot: begin time, sign flag, end time and sign type. All four are stored
 * as unchecked strings.
 */
package com.sytanix.wujiang.bean;

/**
 * 签到信息bean
 */

public class SignInfo {
    private String BeginTime; //签到时间
    /**
     * The flag is a string, not a boolean. Its meaning depends on the text the caller stores.
     */
    private String SignFlag; //签到标志
    private String EndTime;  //签离时间
    /**
     * The accessors follow the field's spelling, giving getSignTyp and setSignTyp.
     */
    private String SignTyp; //签到类型

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getSignFlag() {
        return SignFlag;
    }

    public void setSignFlag(String signFlag) {
        SignFlag = signFlag;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getSignTyp() {
        return SignTyp;
    }

    public void setSignTyp(String signTyp) {
        SignTyp = signTyp;
    }
}
