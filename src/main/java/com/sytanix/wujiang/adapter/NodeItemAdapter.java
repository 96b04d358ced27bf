/*
 * Backs a ListView of course chapters. setData swaps in a chapter list, and selected marks one
 * position. getView draws each chapter's name in the highlight colour when selected and dark grey
 * otherwise, plus a done label for completed chapters.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.NodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程章节列表，正在播放的章节高亮
 */
public class NodeItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<NodeBean> nodeList = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is highlighted until selected is called.
     */
    private int selectedPosition = -1;

    class ViewHoloer {
        TextView nodeNameTv;
        TextView nodeStatusTv;
    }

    public NodeItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<NodeBean> nodeList) {
        // Keeps the caller's list itself, which getNodeList hands back; null is allowed and counts
        // as empty in getCount.
        this.nodeList = nodeList;
        notifyDataSetChanged();
    }

    public List<NodeBean> getNodeList() {
        return nodeList;
    }

    //选中正在播放的章节
    public void selected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodeList == null ? 0 : nodeList.size();
    }

    @Override
    public NodeBean getItem(int position) {
        return nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoloer holder;
        // A new row inflates the layout and caches its text views in the tag; a recycled row
        // reuses them.
        if (convertView == null) {
            holder = new ViewHoloer();
            convertView = inflater.inflate(R.layout.item_node, parent, false);
            holder.nodeNameTv = (TextView) convertView.findViewById(R.id.node_name);
            holder.nodeStatusTv = (TextView) convertView.findViewById(R.id.node_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoloer) convertView.getTag();
        }
        NodeBean node = nodeList.get(position);
        holder.nodeNameTv.setText(node.getNodeName());
        // Colour and status text are both set on every bind because recycled rows keep the last
        // row's values; only status "C" shows 已完成.
        holder.nodeNameTv.setTextColor(position == selectedPosition ? Color.parseColor("#07bfff") : Color.parseColor("#333333"));
        holder.nodeStatusTv.setText("C".equals(node.getStatus()) ? "已完成" : "");
        return convertView;
    }
}
