/*
 * Immutable event carrying the chosen training type id and sign-up status, read back through two
 * getters.
 */
package com.sytanix.wujiang.event;

/**
 * 培训类别或报名状态筛选改变
 */
public class Pxevent {

    private int typeId;
    private String status;

    public Pxevent(int typeId, String status) {
        this.typeId = typeId;
        this.status = status;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getStatus() {
        return status;
    }
}
