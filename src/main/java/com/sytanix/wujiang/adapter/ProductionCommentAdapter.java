/*
 * Shows comments in a RecyclerView laid out as one header slot at position 0, the comment rows,
 * and one load-more footer at the end, so there are always two more rows than comments. The
 * comment row at adapter position p shows mDatas element p - 1. The header view is supplied from
 * outside through setHeaderView and wrapped as-is in an ItemViewHolder whose constructor skips the
 * field lookups, and binding leaves it untouched. The footer starts hidden (NO_LOAD_MORE) until
 * changeMoreStatus sets another state.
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

import java.util.List;

public class ProductionCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_HEADER = 2;

    Context mContext;

    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    /**
     * Starting at NO_LOAD_MORE keeps the footer layout GONE until a caller asks for the prompt or
     * loading text.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;
    /**
     * Externally built view placed at position 0; onCreateViewHolder wraps it for TYPE_HEADER
     * without inflating anything.
     */
    private View mHeaderView;

    LayoutInflater mInflater;

    /**
     * The list passed to the constructor, kept by reference and changed in place by AddHeaderItem
     * and AddFooterItem.
     */
    List<CourseCommentBean> mDatas;

    public ProductionCommentAdapter(Context context, List<CourseCommentBean> Datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = Datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ItemViewHolder(mHeaderView);

        } else if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_product_comment, parent, false);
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
        // Only position 0 is refreshed, because the header slot always sits there.
        notifyItemChanged(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // Index position - 1 skips the header slot: with 3 comments, positions 1 to 3 show
            // mDatas[0] to mDatas[2] and position 4 is the footer.
            if (holder instanceof ItemViewHolder && mDatas.size() > 0) {
                CourseCommentBean courseCommentBean = mDatas.get(position - 1);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // A null element skips binding, so the row keeps whatever it showed last.
                if (courseCommentBean != null) {
                    itemViewHolder.comment_name.setText(courseCommentBean.getUserName());
                    itemViewHolder.comment_content.setText(courseCommentBean.getCommentComtent());
                    itemViewHolder.comment_date.setText(courseCommentBean.getCreatetime());
                    // comment_male is shown while the avatar loads and when loading fails.
                    Glide.with(mContext).load(courseCommentBean.getHeadImg()).error(R.mipmap.comment_male).placeholder(R.mipmap.comment_male).into(itemViewHolder.comment_image);
                }
            }
        } else if (getItemViewType(position) == TYPE_HEADER) {
            // The header's content belongs to the view given to setHeaderView, so nothing is bound
            // here.
            return;
        } else {
            if (holder instanceof FooterViewHolder) {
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
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes before the footer test: with an empty list the count is 2,
        // position 0 is the header and position 1 the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Replaces all comments: clears the list, then inserts items at the start.
     */
    public void AddHeaderItem(List<CourseCommentBean> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends comments after the current ones; the footer moves down by items.size().
     */
    public void AddFooterItem(List<CourseCommentBean> items) {

        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView comment_name, comment_date, comment_content;
        ImageView comment_image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The header view has none of the comment fields, so the lookups are skipped and the
            // fields stay null; onBindViewHolder returns before touching them for TYPE_HEADER.
            if (itemView == mHeaderView) {
                return;
            }
            this.itemView = itemView;
            comment_name = (TextView) itemView.findViewById(R.id.pro_comm_name);
            comment_date = (TextView) itemView.findViewById(R.id.pro_comm_date);
            comment_content = (TextView) itemView.findViewById(R.id.pro_comm_content);
            comment_image = (ImageView) itemView.findViewById(R.id.pro_comm_header);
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

    /**
     * 改变加载更多的状态
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        // A full refresh rebinds the footer with the new state; status is expected to be one of
        // the three constants.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Logs the computed count each time the RecyclerView asks for it.
        LogUtils.e("getPdoductionCommentItemCount", mDatas.size() + 2 + "");
        // Two extra rows: the header at position 0 and the footer at the end.
        return mDatas.size() + 2;
    }
}
