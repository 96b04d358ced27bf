/*
 * Describes one download entry: where the file goes, where it comes from, its file base name, the
 * downloaded and total sizes as display text, a 0–100 progress value and a state code taken from
 * DownManager's STATE_ constants. The three-argument constructor fills in a fresh entry, and
 * DownManager then changes the same object in place as network callbacks arrive. DownManager also
 * stores it and looks it up under the key course name concatenated with downName.
 */
package com.sytanix.wujiang.downmanager;

import com.sytanix.wujiang.AppConstants;
import com.sytanix.wujiang.bean.NodeBean;

import java.io.Serializable;

public class DownFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sdPath;
    private String downloadUrl;
    private String downName;

    /**
     * Both sizes are display text such as "0M" or a formatted file size, not byte counts, so they
     * cannot be used for arithmetic.
     */
    private String currentLength;
    private String size;
    private NodeBean node;

    /**
     * Whole percent from 0 to 100. DownManager truncates the float ratio, so a download that is
     * 99.9% done reads 99 until onSuccess sets it to 100.
     */
    private int Progress = 0;
    /**
     * Holds one of DownManager's STATE_ codes, which DownManager also saves to the database.
     */
    private int state;
    private String CourseName;
    private String NodeName;

    public String getNodeName() {
        return NodeName;
    }

    public void setNodeName(String nodeName) {
        NodeName = nodeName;
    }

    public String getDownName() {
        return downName;
    }

    public void setDownName(String downName) {
        this.downName = downName;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    /**
     * Leaves state at 0, which matches none of DownManager's STATE_ codes, and leaves every string
     * null until a setter is called.
     */
    public DownFileInfo() {


    }

    /**
     * Example: course "Math" with a node whose id is "n7" gives downName "n7" and sdPath
     * downrootPath + "/Math". DownManager then saves the file as that directory, then "/n7.", then
     * the URL's extension.
     */
    public DownFileInfo(String courseName, NodeBean node, String url) {
        // With no node, the course name is used as both the file name and the display name.
        if(node==null){
            this.downName = courseName;
            this.NodeName = courseName;
        }else{
            this.downName = node.getNodeId();
            this.NodeName = node.getNodeName();
        }
        sdPath = AppConstants.downrootPath + "/" + courseName;
        downloadUrl = url;

        this.node = node;
        // Placeholder sizes shown until DownManager's first progress callback replaces them with
        // formatted values.
        currentLength = "0M";
        size = "0M";
        state = DownManager.STATE_WAITING;
        Progress = 0;
        CourseName = courseName;
    }

    public NodeBean getNode() {
        return node;
    }

    public void setNode(NodeBean node) {
        this.node = node;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(String currentLength) {
        this.currentLength = currentLength;
    }



    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    public String getSdPath() {
        return sdPath;
    }

    public void setSdPath(String sdPath) {
        this.sdPath = sdPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    /**
     * DownManager writes this text to the log in its success and cancel callbacks.
     */
    @Override
    public String toString() {
        return "DownFileInfo{" +
                "sdPath='" + sdPath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downName='" + downName + '\'' +
                ", currentLength='" + currentLength + '\'' +
                ", size='" + size + '\'' +
                ", node=" + node +
                ", Progress=" + Progress +
                ", state=" + state +
                ", CourseName='" + CourseName + '\'' +
                ", NodeName='" + NodeName + '\'' +
                '}';
    }
}
