/*
 * Feeds a RecyclerView of related courses with one row per CourseInfo followed by a single
 * load-more footer and no header, so the adapter position equals the list index. getItemViewType
 * marks only the last position as the footer. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder either fills in the course title or sets the footer from mLoadMoreStatus. Taps
 * on course rows reach an OnMyItemClickListener registered with setOnMyItemClickListener as
 * positions. The constructor keeps the caller's list by reference, so the add methods change that
 * list as well.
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
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.utils.LogUtils;

import java.util.List;

//视频播放相关课程Adapter
public class PlayVideoRelatedCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This stays null until setOnMyItemClickListener is called, and row taps are ignored while it
     * is null.
     */
    private OnMyItemClickListener listener;

    Context mContext;
    LayoutInflater mInflater;
    List<CourseInfo> mDatas;

    private int mLoadMoreStatus = NO_LOAD_MORE;
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    private static final int TYPE_HEADER = 2;  //顶部HeaderView

    public PlayVideoRelatedCourseAdapter(Context context, List<CourseInfo> Datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = Datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_related_course, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final  RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            if(mDatas.size() > 0){
                // Without a header, the position maps straight to the list index. The footer never
                // reaches this branch because it gets a FooterViewHolder.
                CourseInfo courseBean = mDatas.get(position);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                if (courseBean != null){
                    itemViewHolder.relatedCourseTitle_tv.setText(courseBean.getCourseName());
                }
                // A new listener is attached on every bind and captures that bind's position. The
                // add methods rebind all rows through notifyDataSetChanged, which refreshes the
                // captured position.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.myClick(position);
                        }
                    }
                });
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // PULLUP_LOAD_MORE and LOADING_MORE show the footer with different hint text.
            // NO_LOAD_MORE collapses it with GONE.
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
                default:
                    break;
            }
        }
    }

    //position代表目前item的当前坐标
    @Override
    public int getItemViewType(int position) {
        //判断position+1是否为最后，最后是footerview
        return position + 1 == getItemCount() ?
                TYPE_FOOTER :
                TYPE_ITEM;
    }

    //添加在顶部的项
    public void AddHeaderItem(List<CourseInfo> items) {
        // Clears the old entries before adding the new ones, so this replaces the list instead of
        // prepending to it.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //添加在底部的项
    public void AddFooterItem(List<CourseInfo> items) {
        // Appends a further page after the existing entries.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    //修改上拉加载状态
    public void changeMoreStatus(int status) {
        // The full redraw is what makes the footer pick up its new state.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        LogUtils.e("getItemCount", "" + (mDatas.size() + 1));
        // One row is added for the footer: four courses give a count of 5 with the footer at
        // position 4, and an empty list shows only the footer.
        return mDatas.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView relatedCourseTitle_tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            relatedCourseTitle_tv = (TextView) itemView.findViewById(R.id.relatedCourseTitle_tv);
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

    public void setOnMyItemClickListener(OnMyItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * myClick receives the adapter position, which equals the index in the list passed to the
     * constructor.
     */
    public interface OnMyItemClickListener {
        void myClick(int position);

        void mLongClick(int position);
    }
}
