/*
 * One day's check-in data for a training: an int id, an open flag, the date string, and four
 * SignInfo slots for morning and afternoon check-in and check-out. Each slot holds a separate
 * SignInfo reference and is null until its setter is called.
 */
package com.sytanix.wujiang.bean;

/**
 * 签到数据bean
 */

public class SignData {
    private int TrainingId; //id
    /**
     * A boolean that is false until setOpenFlag(true) is called.
     */
    private boolean OpenFlag;
    private String SignInDate; //签到日期
    private SignInfo AmSignIn;  //签到
    private SignInfo AmSignOut; //签出
    private SignInfo PmSignIn;
    /**
     * Any of the four slots can be null, so callers must check before reading their times or
     * flags.
     */
    private SignInfo PmSignOut;

    public int getTrainingId() {
        return TrainingId;
    }

    public void setTrainingId(int trainingId) {
        TrainingId = trainingId;
    }

    public SignInfo getPmSignOut() {
        return PmSignOut;
    }

    public void setPmSignOut(SignInfo pmSignOut) {
        PmSignOut = pmSignOut;
    }

    public SignInfo getPmSignIn() {
        return PmSignIn;
    }

    public void setPmSignIn(SignInfo pmSignIn) {
        PmSignIn = pmSignIn;
    }

    public SignInfo getAmSignOut() {
        return AmSignOut;
    }

    public void setAmSignOut(SignInfo amSignOut) {
        AmSignOut = amSignOut;
    }

    public SignInfo getAmSignIn() {
        return AmSignIn;
    }

    /**
     * Stores the given SignInfo reference, so edits to that object afterwards are visible through
     * getAmSignIn.
     */
    public void setAmSignIn(SignInfo amSignIn) {
        AmSignIn = amSignIn;
    }

    public boolean isOpenFlag() {
        return OpenFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        OpenFlag = openFlag;
    }

    public String getSignInDate() {
        return SignInDate;
    }

    public void setSignInDate(String signInDate) {
        SignInDate = signInDate;
    }

}
