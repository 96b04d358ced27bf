/*
 * Shows comment categories as buttons in a list and highlights one chosen position. The highlight
 * has a red border style, while the others are gray. mSelect holds that position, and
 * changeSelected moves it and refreshes. chageFeedAdapte swaps in a new list and keeps the current
 * selection.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.CommentTypeBean;

import java.util.List;

public class FeedAdapter extends BaseAdapter {
    List<CommentTypeBean> commentTypeBeen;
    Context context;
    /**
     * -1 means no item is highlighted.
     */
    int mSelect = -1;   //选中项
    public FeedAdapter(List<CommentTypeBean> list, Context context){
        commentTypeBeen = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return commentTypeBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }


    //刷新方法
    public void changeSelected(int positon) {
        // Skips the refresh when the same position is chosen again.
        if (positon != mSelect){
            mSelect = positon;
            notifyDataSetChanged();
        }

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            // Inflates from the application context, not the context passed to the constructor.
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.feed_item,parent,false);
            holder = new ViewHolder();
            holder.button = (Button) convertView.findViewById(R.id.feedBtn);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The button is made neither focusable nor clickable, so touches fall through to the list
        // row and its item click handling.
        holder.button.setFocusable(false);
        holder.button.setClickable(false);
        holder.button.setText(commentTypeBeen.get(position).getClassName());

        if (mSelect == position){
            holder.button.setBackgroundResource(R.drawable.select_shape);
            holder.button.setTextColor(Color.parseColor("#ee3f3f"));
        } else {
            holder.button.setBackgroundResource(R.drawable.edit_fankui);
            holder.button.setTextColor(Color.parseColor("#BDBDBD"));
        }

        return convertView;
    }

    public void chageFeedAdapte(List<CommentTypeBean> list){
        this.commentTypeBeen = list;
        notifyDataSetChanged();
    }

    private class ViewHolder{
        Button button;
    }
}
