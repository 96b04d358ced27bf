/*
 * Feeds a RecyclerView with the user's exams, one card per exam showing name, deadline, scores,
 * attempt count, credit and question count, plus a footer row at the end whose text follows the
 * load-more status. AddHeaderItem replaces the data, AddFooterItem appends a page, and
 * changeMoreStatus switches the footer. Each of these redraws the whole list.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.MyExamBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的考试列表
 */
public class MyExamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; // 普通条目
    private static final int TYPE_FOOTER = 1; // 底部条目
    public static final int PULLUP_LOAD_MORE = 0; // 上拉加载状态
    public static final int LOADING_MORE = 1; // 正在加载状态
    public static final int NO_LOAD_MORE = 2; // 没有加载更多,隐藏提示条目
    /**
     * Starts hidden: the footer row is counted but shows nothing until changeMoreStatus sets
     * another status.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;

    List<MyExamBean> mDatas;
    Context mContext;
    LayoutInflater mInflater;

    public MyExamAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remains null only for an unknown view type, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_myexam, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final MyExamBean myExamBean = mDatas.get(position);
            itemViewHolder.nameTv.setText(myExamBean.getExamName());
            itemViewHolder.endDateTv.setText("考试截止时间: " + myExamBean.getEndDate());
            // The three scores go on one line, each label separated by three spaces.
            itemViewHolder.scoreTv.setText("最近成绩: " + myExamBean.getLastScore() + "   最高成绩: " + myExamBean.getHighScore()
                    + "   最低成绩: " + myExamBean.getLowScore());
            // A limit of 0 means unlimited. Two attempts with limit 0 show as 2 (不限次数), and with
            // limit 5 as 2/5.
            if (myExamBean.getCountLimit() == 0) {
                itemViewHolder.countTv.setText("考试次数: " + myExamBean.getCount() + " (不限次数)");
            } else {
                itemViewHolder.countTv.setText("考试次数: " + myExamBean.getCount() + "/" + myExamBean.getCountLimit());
            }
            itemViewHolder.creditTv.setText("学分: " + myExamBean.getCredit());
            itemViewHolder.quesCountTv.setText("题数: " + myExamBean.getQuesCount() + "题");
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A status outside the three constants matches no case and keeps the footer's earlier
            // look.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position. Five exams give a count of 6 with the footer at
        // 5; an empty list still has the footer at 0.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    //头部刷新
    public void AddHeaderItem(List<MyExamBean> items) {
        // Clearing first makes this a full replace for a refresh from the top.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //底部刷新
    public void AddFooterItem(List<MyExamBean> items) {
        // Appends after the current last exam, so the footer stays at the end.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView endDateTv;
        TextView scoreTv;
        TextView countTv;
        TextView creditTv;
        TextView quesCountTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.myexam_name);
            endDateTv = (TextView) itemView.findViewById(R.id.myexam_endDate);
            scoreTv = (TextView) itemView.findViewById(R.id.myexam_score);
            countTv = (TextView) itemView.findViewById(R.id.myexam_count);
            creditTv = (TextView) itemView.findViewById(R.id.myexam_credit);
            quesCountTv = (TextView) itemView.findViewById(R.id.myexam_quesCount);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }
}
