/*
 * Row holder for first-level tree nodes; it shows the text of the node's value in node_name_view
 * of the item_first_level layout.
 */
package com.sytanix.wujiang.treeview;

import android.view.View;
import android.widget.TextView;

import com.sytanix.wujiang.R;

/**
 * 第一级节点对应的视图Binder
 */
public class FirstLevelNodeViewBinder extends BaseNodeViewBinder {
    TextView textView;

    public FirstLevelNodeViewBinder(View itemView) {
        super(itemView);
        // On the adapter's bare placeholder View this lookup finds nothing; that instance is only
        // asked for getLayoutId.
        textView = (TextView) itemView.findViewById(R.id.node_name_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_first_level;
    }

    @Override
    public void bindView(TreeNode treeNode) {
        // The node's value must be non-null, because its toString supplies the text.
        textView.setText(treeNode.getValue().toString());
    }
}
