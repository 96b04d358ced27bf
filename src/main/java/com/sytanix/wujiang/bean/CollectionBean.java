/*
 * Holds one saved collection entry with its id, name, target link, object id and type, remark and
 * creation time, plus a local selection flag. The accessors copy values in and out unchanged.
 */
package com.sytanix.wujiang.bean;

public class CollectionBean {
    /*
    "Url": "https://www.baidu.com/",
            "ObjId": 0,
            "ObjType": 0,
            "Remark": "",
            "CreateTime": "2018-03-26 16:48:37",
            "CollectionId": 678,
            "CollectionName": "测试收藏夹"
    */

    private int CollectionId;
    private String CollectionName;
    private String Url;
    /**
     * ObjId and ObjType are ints, so a fresh object reads 0 for both, the same value the sample
     * record carries alongside a plain Url.
     */
    private int ObjId;
    private int ObjType;
    private String Remark;
    private String CreateTime;
    /**
     * isChoosed has no counterpart in the sample record, so it stays false on a fresh object until
     * setChoosed changes it.
     */
    private boolean isChoosed;

    public int getCollectionId() {
        return CollectionId;
    }

    public void setCollectionId(int collectionId) {
        CollectionId = collectionId;
    }

    public String getCollectionName() {
        return CollectionName;
    }

    public void setCollectionName(String collectionName) {
        CollectionName = collectionName;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getObjId() {
        return ObjId;
    }

    public void setObjId(int objId) {
        ObjId = objId;
    }

    public int getObjType() {
        return ObjType;
    }

    public void setObjType(int objType) {
        ObjType = objType;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }
}
