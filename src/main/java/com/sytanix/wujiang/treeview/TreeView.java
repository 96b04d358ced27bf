/*
 * Bundles a tree's root node with the context and node view factory it is shown with, all fixed at
 * construction.
 */
package com.sytanix.wujiang.treeview;

import android.content.Context;

/**
 * 树状目录：根节点 + 节点视图工厂，交给 TreeViewAdapter 显示
 */
public class TreeView {
    private TreeNode root;
    private Context context;
    private MyNodeViewFactory nodeViewFactory;

    public TreeView(TreeNode root, Context context, MyNodeViewFactory nodeViewFactory) {
        this.root = root;
        this.context = context;
        this.nodeViewFactory = nodeViewFactory;
    }
}
