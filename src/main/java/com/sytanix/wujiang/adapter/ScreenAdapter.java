/*
 * Backs a filter list where each row shows an optional icon and a text. The row equal to the
 * entity given to setSelectedEntity is drawn in the selected colour with its check mark shown.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.FilterEntity;

import java.util.List;

/**
 * 筛选列表的适配器，选中项文字变蓝并打勾
 */
public class ScreenAdapter extends BaseAdapter {
    private Context context;
    private List<FilterEntity> list;
    /**
     * Null means no row is selected.
     */
    private FilterEntity selectedEntity;

    public ScreenAdapter(Context context, List<FilterEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectedEntity(FilterEntity filterEntity) {
        this.selectedEntity = filterEntity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FilterEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //列表每次重建，选中项按文字和值比较
    private boolean isSelected(FilterEntity entity) {
        // TextUtils.equals treats two nulls as equal, so an entity whose text and value are both
        // null matches a selected entity with both null.
        return selectedEntity != null && TextUtils.equals(entity.getText(), selectedEntity.getText())
                && TextUtils.equals(entity.getValue(), selectedEntity.getValue());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching lets the row take its layout params
            // from the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screen, parent, false);
            holder = new ViewHolder();
            holder.screen_icon = (ImageView) convertView.findViewById(R.id.screen_icon);
            holder.screen_text = (TextView) convertView.findViewById(R.id.screen_text);
            holder.screen_check = (TextView) convertView.findViewById(R.id.screen_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterEntity entity = getItem(position);
        // Icon resource 0 means no icon, and the icon view is then removed from the layout.
        if (entity.getIconRes() != 0) {
            holder.screen_icon.setVisibility(View.VISIBLE);
            holder.screen_icon.setImageResource(entity.getIconRes());
        } else {
            holder.screen_icon.setVisibility(View.GONE);
        }
        holder.screen_text.setText(entity.getText());
        if (isSelected(entity)) {
            holder.screen_text.setTextColor(context.getResources().getColor(R.color.screen_selected));
            holder.screen_check.setVisibility(View.VISIBLE);
        } else {
            holder.screen_text.setTextColor(context.getResources().getColor(R.color.screen_normal));
            // INVISIBLE rather than GONE keeps the check mark's space in the layout of unselected
            // rows.
            holder.screen_check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView screen_icon;
        TextView screen_text;
        TextView screen_check;
    }
}
