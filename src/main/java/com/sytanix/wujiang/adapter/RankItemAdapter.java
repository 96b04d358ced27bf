/*
 * Shows a ranking list in which each row has a name, a score and a rank. Rank comes from the
 * adapter position: the first three positions show the images one, two and three in place of a
 * number, and from the fourth on the number shown is position + 1. With no header or footer rows,
 * adapter positions match list indexes directly, so the order of mDatas sets the ranking.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.RankInfo;

import java.util.ArrayList;
import java.util.List;

public class RankItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    LayoutInflater mInflater;

    List<RankInfo> mDatas;

    public RankItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type, so every row inflates layout_rank_item.
        View itemView = mInflater.inflate(R.layout.layout_rank_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            RankInfo rankInfo = mDatas.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // Each branch sets the visibility of both the image and the number, because a recycled
            // holder may still carry the other state; position 3, for example, hides the image and
            // shows "4".
            if (position == 0) {
                itemViewHolder.rangIv.setImageResource(R.mipmap.one);
                itemViewHolder.rangIv.setVisibility(View.VISIBLE);
                itemViewHolder.rankTv.setVisibility(View.GONE);
            } else if (position == 1) {
                itemViewHolder.rangIv.setImageResource(R.mipmap.two);
                itemViewHolder.rangIv.setVisibility(View.VISIBLE);
                itemViewHolder.rankTv.setVisibility(View.GONE);
            } else if (position == 2) {
                itemViewHolder.rangIv.setImageResource(R.mipmap.three);
                itemViewHolder.rangIv.setVisibility(View.VISIBLE);
                itemViewHolder.rankTv.setVisibility(View.GONE);
            } else {
                itemViewHolder.rangIv.setVisibility(View.GONE);
                itemViewHolder.rankTv.setVisibility(View.VISIBLE);
                itemViewHolder.rankTv.setText((position + 1) + "");
            }

            // Appending "" turns the score into a String before it is shown.
            itemViewHolder.rankScoreTv.setText(rankInfo.getValue() + "");
            itemViewHolder.rankNameTv.setText(rankInfo.getName());
        }
    }

    /**
     * Replaces all entries: clears the list, then inserts items at the start.
     */
    public void AddHeaderItem(List<RankInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends entries after the existing ones, so their ranks continue from the current size plus
     * one.
     */
    public void AddFooterItem(List<RankInfo> items) {

        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView rangIv;
        TextView rankNameTv, rankScoreTv, rankTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rankNameTv = (TextView) itemView.findViewById(R.id.rankNameTv);
            // The field rangIv is bound to the view with id rankIv.
            rangIv = (ImageView) itemView.findViewById(R.id.rankIv);
            rankScoreTv = (TextView) itemView.findViewById(R.id.rankScoreTv);
            rankTv = (TextView) itemView.findViewById(R.id.rankTv);
        }
    }

    @Override
    public int getItemCount() {
        // No extra rows: the count is exactly the number of entries.
        return mDatas.size();
    }
}
