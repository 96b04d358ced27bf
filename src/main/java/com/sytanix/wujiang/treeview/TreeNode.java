/*
 * A node of the channel tree holding an arbitrary value, its depth level, a channel id, an
 * expanded flag and an ordered list of children. The adapter uses level as the row's view type and
 * the expanded flags to decide which children are shown.
 */
package com.sytanix.wujiang.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树状目录的节点
 */
public class TreeNode {
    private Object value;
    private int level;
    private int channelId;
    private boolean expanded;
    /**
     * Children keep insertion order, which is the order in which they appear on screen;
     * getChildren returns this live list.
     */
    private final List<TreeNode> children = new ArrayList<>();

    public TreeNode(Object value) {
        this.value = value;
    }

    //根节点，只作容器，不显示
    public static TreeNode root() {
        // Its null value is never bound to a row, because the adapter lists only the root's
        // descendants.
        return new TreeNode(null);
    }

    public void addChild(TreeNode treeNode) {
        children.add(treeNode);
    }

    public Object getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }
}
