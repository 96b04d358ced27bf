/*
 * Plain data holder for one channel record: an int id, code, names, status, an int parent id and
 * an image string, plus four loosely typed fields for nested channel data. Getters return each
 * field exactly as its setter stored it, with no checks or copies. toString renders all eleven
 * fields for logging.
 */
package com.sytanix.wujiang.bean;

import java.util.List;

public class InformaticaChannelBean {
    private int Id;
    private String Code;
    private String Name;
    private String NickName;
    private String Status;
    /**
     * Declared as int, so it is 0 until set. Nothing in the class links it to another record's Id.
     */
    private int ParentId;
    private String Img;

    /**
     * Typed as Object, so any value can be stored here. Callers must cast what they read back, and
     * toString prints it through the value's own toString.
     */
    private Object CourseChannelList;
    private Object CourseChannel1;
    /**
     * The List<?> wildcard accepts a list of any element type. Through this type, callers can read
     * elements as Object but cannot add anything except null.
     */
    private List<?> PortalChannel;
    private List<?> PlatFormCourseChannel;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public Object getCourseChannelList() {
        return CourseChannelList;
    }

    public void setCourseChannelList(Object courseChannelList) {
        CourseChannelList = courseChannelList;
    }

    public Object getCourseChannel1() {
        return CourseChannel1;
    }

    public void setCourseChannel1(Object courseChannel1) {
        CourseChannel1 = courseChannel1;
    }

    public List<?> getPortalChannel() {
        return PortalChannel;
    }

    /**
     * Stores the caller's list reference itself. Later changes to that list show through
     * getPortalChannel and toString.
     */
    public void setPortalChannel(List<?> portalChannel) {
        PortalChannel = portalChannel;
    }

    public List<?> getPlatFormCourseChannel() {
        return PlatFormCourseChannel;
    }

    public void setPlatFormCourseChannel(List<?> platFormCourseChannel) {
        PlatFormCourseChannel = platFormCourseChannel;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not. A null field prints as
        // the word null rather than failing.
        return "InformaticaChannelBean{" +
                "Id=" + Id +
                ", Code='" + Code + '\'' +
                ", Name='" + Name + '\'' +
                ", NickName='" + NickName + '\'' +
                ", Status='" + Status + '\'' +
                ", ParentId=" + ParentId +
                ", Img='" + Img + '\'' +
                ", CourseChannelList=" + CourseChannelList +
                ", CourseChannel1=" + CourseChannel1 +
                ", PortalChannel=" + PortalChannel +
                ", PlatFormCourseChannel=" + PlatFormCourseChannel +
                '}';
    }
}
