/*
 * One course chapter holding its id, name, video path, study status and last watched position, all
 * as strings; it is Serializable, so an instance can be written to a stream as a whole.
 */
package com.sytanix.wujiang.bean;

import java.io.Serializable;

/**
 * 课程章节
 */
public class NodeBean implements Serializable {

    private String NodeId;
    private String NodeName;
    private String Mp4; // 视频地址，绝对地址或相对 /WebApi
    private String Status; // C 表示已学完
    private String Time; // 上次观看位置（秒）

    public String getNodeId() {
        return NodeId;
    }

    public void setNodeId(String nodeId) {
        NodeId = nodeId;
    }

    public String getNodeName() {
        return NodeName;
    }

    public void setNodeName(String nodeName) {
        NodeName = nodeName;
    }

    public String getMp4() {
        return Mp4;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Seconds kept as text, so a player seek in milliseconds needs a parse and a factor of 1000;
     * for example "90" becomes 90000.
     */
    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    @Override
    public String toString() {
        // Prints every field quoted, for example NodeBean{NodeId='7', ..., Status='C', Time='90'}.
        return "NodeBean{" +
                "NodeId='" + NodeId + '\'' +
                ", NodeName='" + NodeName + '\'' +
                ", Mp4='" + Mp4 + '\'' +
                ", Status='" + Status + '\'' +
                ", Time='" + Time + '\'' +
                '}';
    }
}
