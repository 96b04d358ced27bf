/*
 * Base ViewHolder for tree rows. Subclasses supply the row layout id and fill the row from a
 * TreeNode, and they may react when their node opens or closes.
 */
package com.sytanix.wujiang.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 节点视图Binder的基类
 */
public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    /**
     * The adapter also calls this on a throwaway instance, only to learn which layout to inflate.
     */
    public abstract int getLayoutId();

    public abstract void bindView(TreeNode treeNode);

    //节点展开/收起后调用
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }
}
