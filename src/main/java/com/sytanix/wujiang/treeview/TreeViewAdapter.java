/*
 * Flattens a TreeNode hierarchy into RecyclerView rows. The constructor fills expandedNodeList
 * with the root's visible descendants in depth-first order. Each row's level selects its view
 * type, and the factory builds the matching holder. A click on a node that has children toggles
 * it, splicing that node's visible subtree into or out of the list directly below it, and every
 * click then goes to the callback. The list must stay in step with the nodes' expanded flags,
 * because collapsing relies on those flags to know how many rows to remove.
 */
package com.sytanix.wujiang.treeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytanix.wujiang.ChnnelCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 树状目录的适配器：显示根节点的子节点及已展开节点的子节点
 */
public class TreeViewAdapter extends RecyclerView.Adapter<BaseNodeViewBinder> {
    private Context context;
    private MyNodeViewFactory nodeViewFactory;
    private ChnnelCallBack.TreeViewCallBack treeViewCallBack;
    private TreeView treeView;
    /**
     * The rows currently shown, in screen order; it holds every visible node, not only the
     * expanded ones.
     */
    private final List<TreeNode> expandedNodeList = new ArrayList<>();

    public TreeViewAdapter(Context context, TreeNode root, MyNodeViewFactory nodeViewFactory,
                           ChnnelCallBack.TreeViewCallBack treeViewCallBack) {
        this.context = context;
        this.nodeViewFactory = nodeViewFactory;
        this.treeViewCallBack = treeViewCallBack;
        addVisibleChildren(root, expandedNodeList);
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }

    //节点的子节点，及其中已展开节点的子节点（深度优先）
    private void addVisibleChildren(TreeNode treeNode, List<TreeNode> list) {
        for (TreeNode child : treeNode.getChildren()) {
            list.add(child);
            // Recursing only into expanded children means a collapsed branch hides all its
            // descendants, whatever their own flags are.
            if (child.isExpanded()) {
                addVisibleChildren(child, list);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals the node's level, so nodes at the same depth share recycled
        // holders.
        return expandedNodeList.get(position).getLevel();
    }

    @Override
    public BaseNodeViewBinder onCreateViewHolder(ViewGroup parent, int level) {
        // The first binder is built on a bare View only to ask for its layout id; the second,
        // built on the inflated view, is the one returned.
        int layoutId = nodeViewFactory.getNodeViewBinder(new View(context), level, treeViewCallBack).getLayoutId();
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return nodeViewFactory.getNodeViewBinder(view, level, treeViewCallBack);
    }

    @Override
    public void onBindViewHolder(final BaseNodeViewBinder holder, int position) {
        final TreeNode treeNode = expandedNodeList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live position at click time, because rows inserted or removed above
                // this one make the position bound earlier out of date.
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or while the data is waiting
                // for layout; the click is then ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                TreeNode node = expandedNodeList.get(adapterPosition);
                // Leaf nodes are not toggled but still reach the callback below.
                if (node.hasChild()) {
                    toggle(node, adapterPosition);
                    holder.onNodeToggled(node, node.isExpanded());
                }
                treeViewCallBack.onChannelClick(node);
            }
        });
        holder.bindView(treeNode);
    }

    //展开或收起节点，插入/移除其下的行
    private void toggle(TreeNode treeNode, int position) {
        List<TreeNode> rows = new ArrayList<>();
        if (treeNode.isExpanded()) {
            // Collapse: counts the node's visible subtree. For example, a node at row 2 with 3
            // visible descendants removes rows 3 to 5.
            addVisibleChildren(treeNode, rows);
            treeNode.setExpanded(false);
            // Clearing the subList removes exactly those rows in place. The descendants' own flags
            // are left as they were, so expanding the node again restores the same open branches.
            expandedNodeList.subList(position + 1, position + 1 + rows.size()).clear();
            notifyItemRangeRemoved(position + 1, rows.size());
        } else {
            treeNode.setExpanded(true);
            // Expand: collects the subtree that is now visible. For example, a node at row 0 with
            // children A and an expanded B that has two children inserts A, B and B's two children
            // at rows 1 to 4.
            addVisibleChildren(treeNode, rows);
            expandedNodeList.addAll(position + 1, rows);
            notifyItemRangeInserted(position + 1, rows.size());
        }
    }

    @Override
    public int getItemCount() {
        return expandedNodeList.size();
    }
}
