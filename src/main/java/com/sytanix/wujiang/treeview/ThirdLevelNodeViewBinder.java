/*
 * Binds third-level tree rows: it shows the node's value as text and forwards a click on the whole
 * row to the TreeViewCallBack given at construction.
 */
package com.sytanix.wujiang.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.utils.LogUtils;

/**
 * 第三级节点对应的视图Binder
 * <p>
 */

public class ThirdLevelNodeViewBinder extends BaseNodeViewBinder {
    TextView textView;
    ImageView third_select;
    private ChnnelCallBack.TreeViewCallBack treeViewCallBack;
    private View itemView;

    private ThirdLevelNodeViewBinder.ThirdLevelNodeInterface thirdLevelNodeInterface;



    public ThirdLevelNodeViewBinder(View itemView, final ChnnelCallBack.TreeViewCallBack myCallBack) {
        super(itemView);
        this.itemView = itemView;
        // The views are looked up once here and reused on every bind.
        textView = (TextView) itemView.findViewById(R.id.node_name_view);
        third_select = (ImageView) itemView.findViewById(R.id.third_select);
        this.treeViewCallBack = myCallBack;


    }

    @Override
    public int getLayoutId() {
        return R.layout.item_third_level;
    }

    @Override
    public void bindView(final TreeNode treeNode) {
        // The node value is shown through toString, so any value type works, but it must not be
        // null.
        textView.setText(treeNode.getValue().toString());
        // The listener is replaced on every bind, so a recycled row always reports the node it
        // currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("ThirdLevelNode", "click");
                // The callback passed to the constructor must be non-null for rows at this level,
                // or a click throws.
                treeViewCallBack.onChannelClick(treeNode);

            }
        });
    }

    /**
     * Toggling a node needs no visual change for this row type.
     */
    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }

    public void setCheckInterface(ThirdLevelNodeViewBinder.ThirdLevelNodeInterface thirdLevelNodeInterface) {
        this.thirdLevelNodeInterface = thirdLevelNodeInterface;
    }

    public interface ThirdLevelNodeInterface {
        void ThirdchannelClick(TreeNode treeNode);
    }


}
