/*
 * Status of one node: a string node id, a string status and an int time. toString prints them for
 * logging.
 */
package com.sytanix.wujiang.bean;

/**
 * 状态bean
 */

public class PostNodeBean {
    private String NodeId;  //节点id
    private String Status;  //状态
    /**
     * An int, so it is 0 until set.
     */
    private int Time;   //时间

    public String getNodeId() {
        return NodeId;
    }

    public void setNodeId(String nodeId) {
        NodeId = nodeId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    @Override
    public String toString() {
        // Prints fields in the order NodeId, Time, Status. Time is wrapped in quotes even though
        // it is an int: a time of 30 shows as Time='30'.
        return "PostNodeBean{" +
                "NodeId='" + NodeId + '\'' +
                ", Time='" + Time + '\'' +
                ", Status='" + Status + '\'' +
                '}';
    }
}
