/*
 * Backs a paged RecyclerView of notices with one trailing footer row whose visibility and text
 * follow changeMoreStatus. AddHeaderItem replaces the list on refresh and AddFooterItem appends
 * later pages. Each notice shows its title, its description, and its creation time shortened to a
 * dotted date. Tapping a notice opens InfoDetailActivity on the notice's content page, whose
 * address is built from the notice id.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.InfoDetailActivity;
import com.sytanix.wujiang.bean.Notice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表
 */
public class NoticeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; // 普通条目
    private static final int TYPE_FOOTER = 1; // 底部条目
    public static final int PULLUP_LOAD_MORE = 0; // 上拉加载状态
    public static final int LOADING_MORE = 1; // 正在加载状态
    public static final int NO_LOAD_MORE = 2; // 没有加载更多,隐藏提示条目
    /**
     * Starts at NO_LOAD_MORE, so the footer is hidden until a caller changes the status.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;

    List<Notice> mDatas;
    Context mContext;
    LayoutInflater mInflater;

    public NoticeItemAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_notice, parent, false);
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
            // getItemViewType reserves the last position for the footer, so position here is
            // always below mDatas.size().
            final Notice notice = mDatas.get(position);
            itemViewHolder.titleTv.setText(notice.getNoticeTitle());
            itemViewHolder.descTv.setText(notice.getDescription());
            try {
                // Converts a "yyyy-MM-dd HH:mm:ss" timestamp to "yyyy.MM.dd", dropping the time.
                // parse reads from the start of the string and ignores trailing text, so extra
                // characters after the seconds still parse.
                itemViewHolder.dateTv.setText(new SimpleDateFormat("yyyy.MM.dd").format(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(notice.getNoticeCreatedate())));
            } catch (ParseException e) {
                // Text that does not match the input pattern is shown unchanged instead of leaving
                // the date empty.
                itemViewHolder.dateTv.setText(notice.getNoticeCreatedate());
            }
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, InfoDetailActivity.class);
                    // The detail page is loaded by URL: the notice id is appended as the id query
                    // parameter of GetNoticeInfoContent, and Title and Type are passed alongside
                    // it as extras.
                    intent.putExtra("URL", "https://www.learning-portal.example/WebApi/mobile/GetNoticeInfoContent?id=" + notice.getNoticeId());
                    intent.putExtra("Title", "通知详情");
                    intent.putExtra("Type", "Notice");
                    // Needed because mContext may be a non-Activity Context, from which Android
                    // starts activities only in a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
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
        // With 5 notices getItemCount is 6, so position 5 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    //头部刷新
    public void AddHeaderItem(List<Notice> items) {
        mDatas.clear();
        // Clearing first makes a refresh discard every earlier page.
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //底部刷新
    public void AddFooterItem(List<Notice> items) {
        // Later pages are appended without a duplicate check.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        // Rebinds every row so the footer picks up the new status.
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView descTv;
        TextView dateTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.notice_title);
            descTv = (TextView) itemView.findViewById(R.id.notice_desc);
            dateTv = (TextView) itemView.findViewById(R.id.notice_date);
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
