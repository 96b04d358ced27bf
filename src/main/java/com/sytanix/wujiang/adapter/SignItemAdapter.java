/*
 * Shows sign-in records in a ListView, each as four morning and afternoon sign-in and sign-out
 * badges. The isShowAll flag, fixed in the constructor, decides whether every record is shown or
 * only a single row. getView reuses recycled rows through a holder stored as the view tag and
 * binds the record at its position. changeDataAdapter swaps in a new list and refreshes the view.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.SignData;

import java.util.List;

/**
 * 单个签到的项目的适配器
 */
public class SignItemAdapter extends BaseAdapter {
    private Context context;
    private List<SignData> signDataList;
    private LayoutInflater inflater;
    /**
     * Fixed at construction; changeDataAdapter does not change it.
     */
    private boolean isShowAll;

    /**
     * Caches the four badge views of a row, so a recycled row skips findViewById.
     */
    class ViewHoloer {
        TextView amInTv;
        TextView amOutTv;
        TextView pmInTv;
        TextView pmOutTv;
    }

    public SignItemAdapter(Context context, List<SignData> signDataList, boolean isShowAll) {
        this.context = context;
        this.signDataList = signDataList;
        this.isShowAll = isShowAll;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // When isShowAll is false the count is 1 whatever the list holds, so only the first record
        // is shown. When it is true the count equals the list size, for example 5 rows for 5
        // records and 0 for an empty list.
        int size = 1;
        if (!isShowAll) {
            size = 1;
        } else {
            size = signDataList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0, for every position, so callers cannot look
        // records up through getItem or tell rows apart by id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoloer holder;
        if (convertView == null) {
            holder = new ViewHoloer();
            // Inflated without a parent, so the layout parameters declared on the layout's root
            // are not applied.
            convertView = inflater.inflate(R.layout.layout_sign_item, null);
            holder.amInTv = (TextView) convertView.findViewById(R.id.amInTv);
            holder.amOutTv = (TextView) convertView.findViewById(R.id.amOutTv);
            holder.pmInTv = (TextView) convertView.findViewById(R.id.pmInTv);
            holder.pmOutTv = (TextView) convertView.findViewById(R.id.pmOutTv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHoloer) convertView.getTag();
        }
        // Covers the single-row case: with isShowAll false and an empty list, getCount is still 1,
        // and the row is shown unbound instead of indexing into an empty list.
        if (signDataList.size() > 0) {
            SignData signData = signDataList.get(position);
            // As in the detail list, only the exact string "false" shows 未签 on gray; anything else
            // shows 已签 on green.
            if (signData.getAmSignIn().getSignFlag().equals("false")) {
                holder.amInTv.setText("未签");
                holder.amInTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                holder.amInTv.setText("已签");
                holder.amInTv.setBackgroundResource(R.drawable.green_style);
            }

            if (signData.getAmSignOut().getSignFlag().equals("false")) {
                holder.amOutTv.setText("未签");
                holder.amOutTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                holder.amOutTv.setText("已签");
                holder.amOutTv.setBackgroundResource(R.drawable.green_style);
            }

            if (signData.getPmSignIn().getSignFlag().equals("false")) {
                holder.pmInTv.setText("未签");
                holder.pmInTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                holder.pmInTv.setText("已签");
                holder.pmInTv.setBackgroundResource(R.drawable.green_style);
            }
            if (signData.getPmSignOut().getSignFlag().equals("false")) {
                holder.pmOutTv.setText("未签");
                holder.pmOutTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                holder.pmOutTv.setText("已签");
                holder.pmOutTv.setBackgroundResource(R.drawable.green_style);
            }
        }
        return convertView;
    }

    //刷新签到数据
    public void changeDataAdapter(List<SignData> signDataList) {
        // Replaces the reference without copying it, and getCount recomputes the row count from
        // this list on the next refresh.
        this.signDataList = signDataList;
        notifyDataSetChanged();
    }
}
