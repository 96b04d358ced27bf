/*
 * A training category node with an int type id, an int parent id and a name. The fields are
 * package-private, so same-package code can set them without the setters.
 */
package com.sytanix.wujiang.bean;

public class TrainClass {
    int TypeId;
    /**
     * An int that is 0 until set. The class does not link it to another TrainClass.
     */
    int ParentId;
    String TypeName;

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
}
