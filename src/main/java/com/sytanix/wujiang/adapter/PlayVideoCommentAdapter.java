/*
 * Feeds a RecyclerView of course comments laid out as a header row, the comment rows and then a
 * load-more footer row. getItemViewType picks the row kind from the position alone, and
 * onCreateViewHolder wraps or inflates the matching view. onBindViewHolder fills comment rows from
 * mDatas at position minus one and sets the footer from mLoadMoreStatus. The constructor keeps the
 * caller's list by reference, so AddHeaderItem and AddFooterItem change that list too, and each
 * one ends with a notify call so the rows are redrawn.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.CourseCommentBean;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.widget.MyRatingBar;

import java.util.List;

public class PlayVideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Data indices run one less than adapter positions because position 0 is the header.
     */
    List<CourseCommentBean> mDatas;

    /**
     * Footer state starts at NO_LOAD_MORE, so the footer is hidden until changeMoreStatus sets
     * PULLUP_LOAD_MORE or LOADING_MORE.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    private static final int TYPE_HEADER = 2;  //顶部HeaderView

    private View mHeaderView;

    public PlayVideoCommentAdapter(Context context, List<CourseCommentBean> Datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = Datas;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The header holder wraps the caller's view only when one has been set, and it reuses
        // ItemViewHolder, whose constructor skips the comment lookups for that view.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ItemViewHolder(mHeaderView);
        } else if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_commect, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Only position 0 is refreshed, because getItemViewType always puts the header there.
        notifyItemChanged(0);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            if (holder instanceof ItemViewHolder && mDatas.size() > 0) {
                // Position p reads entry p - 1. With three comments, positions 1 to 3 read entries
                // 0 to 2 and position 4 is the footer.
                CourseCommentBean courseCommentBean = mDatas.get(position - 1);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                if (courseCommentBean != null){
                    itemViewHolder.comment_name.setText(courseCommentBean.getUserName());
                    itemViewHolder.comment_content.setText(courseCommentBean.getCommentComtent());
                    itemViewHolder.comment_date.setText(courseCommentBean.getCreatetime());
                    itemViewHolder.comment_RatingBar.setStar(courseCommentBean.getStar());
                    // Glide shows the comment_male drawable while the avatar loads and also when
                    // the load fails.
                    Glide.with(mContext)
                            .load(courseCommentBean.getHeadImg())
                            .error(R.mipmap.comment_male)
                            .placeholder(R.mipmap.comment_male)
                            .into(itemViewHolder.comment_image);
                }
            }
        } else if (getItemViewType(position) == TYPE_HEADER){

        } else {
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // PULLUP_LOAD_MORE and LOADING_MORE show the footer with different hint text.
                // NO_LOAD_MORE hides it with GONE so it takes no space, and any other value leaves
                // the footer as it was last bound.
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
    }

    //position代表目前item的当前坐标
    @Override
    public int getItemViewType(int position) {
        //判断position+1是否为最后，最后是footerview
        return position == 0 ?
                TYPE_HEADER :
                position + 1 == getItemCount() ?
                        TYPE_FOOTER :
                        TYPE_ITEM;
    }

    //添加在顶部的项
    public void AddHeaderItem(List<CourseCommentBean> items) {
        // This replaces the whole list rather than prepending to it: old entries are cleared
        // first, which suits a first page or a refresh.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //添加在底部的项
    public void AddFooterItem(List<CourseCommentBean> items) {
        // Appends the next page after the existing entries, and the full notify rebinds every row
        // including the footer.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    //修改上拉加载状态
    public void changeMoreStatus(int status) {
        // Takes one of the three load-more constants. The full redraw is what makes the footer
        // pick up its new text or visibility.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        LogUtils.e("getItemCount", "" + (mDatas.size() + 2));
        // Two rows are added to the data for the header and footer. An empty list gives a count of
        // 2, so position 1 is the footer.
        return mDatas.size() + 2;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView comment_name;
        TextView comment_date;
        TextView comment_content;
        ImageView comment_image;
        MyRatingBar comment_RatingBar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The header view has none of the comment child views, so the lookups are skipped and
            // these fields stay null in the header holder.
            if(itemView != mHeaderView){
                this.itemView = itemView;
                comment_name = (TextView) itemView.findViewById(R.id.comment_name);
                comment_date = (TextView) itemView.findViewById(R.id.comment_date);
                comment_content = (TextView) itemView.findViewById(R.id.comment_content);
                comment_image = (ImageView) itemView.findViewById(R.id.comment_image);
                comment_RatingBar = (MyRatingBar) itemView.findViewById(R.id.comment_RatingBar);
            }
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
