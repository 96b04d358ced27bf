/*
 * Shows sign-in records in a RecyclerView, followed by one extra footer row that reports the
 * load-more state. getItemCount adds one to the data size, getItemViewType marks that last
 * position as the footer, and onCreateViewHolder and onBindViewHolder branch on that type. Each
 * record row shows its date reformatted, plus four morning and afternoon sign-in and sign-out
 * flags as signed or unsigned badges. Callers replace the data with AddHeaderItem, append pages
 * with AddFooterItem, and set the footer text through changeMoreStatus using the three public
 * constants.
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
import com.sytanix.wujiang.bean.SignData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 签到详细RecyclerView列表适配器
 */

public class SignDetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types; TYPE_FOOTER is used only for the final position.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Load-more states accepted by changeMoreStatus; a value outside these three leaves the footer
     * as it was last bound.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Never null, since it is created empty in the constructor and afterwards only cleared or
     * added to.
     */
    List<SignData> mDatas;

    /**
     * Starts at PULLUP_LOAD_MORE, so a fresh, empty list shows the pull-up prompt in its footer.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    public SignDetailItemAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    //由时间字符串转化为Date类型的时间
    Date getDateWithDateString(String dateString) throws ParseException {
        // The input must match this pattern through the seconds, or parse throws ParseException to
        // the caller; a new formatter is built on each call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = dateFormat.parse(dateString);
        return date;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type other than the two below, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.layout_signdetail_item, parent, false);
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
            // Positions below mDatas.size() are always items, so this index is in range.
            SignData signData = mDatas.get(position);
            // A stored value in the form yyyy-MM-dd HH:mm:ss is parsed and then shown as
            // yyyy.MM.dd, dropping the time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date dateTime;
            try {
                dateTime = getDateWithDateString(signData.getSignInDate());
                itemViewHolder.signDetailTimeTv.setText(sdf.format(dateTime));
            } catch (ParseException e) {
                // On a parse failure the date view keeps whatever text it already had, which on a
                // recycled holder is an earlier row's date.
                e.printStackTrace();
            }

            // Only the exact string "false" counts as unsigned; any other value, including other
            // casings, shows 已签 on the green background. The three flags below follow the same
            // rule.
            if (signData.getAmSignIn().getSignFlag().equals("false")) {
                itemViewHolder.amInTv.setText("未签");
                itemViewHolder.amInTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemViewHolder.amInTv.setText("已签");
                itemViewHolder.amInTv.setBackgroundResource(R.drawable.green_style);
            }

            if (signData.getAmSignOut().getSignFlag().equals("false")) {
                itemViewHolder.amOutTv.setText("未签");
                itemViewHolder.amOutTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemViewHolder.amOutTv.setText("已签");
                itemViewHolder.amOutTv.setBackgroundResource(R.drawable.green_style);
            }

            if (signData.getPmSignIn().getSignFlag().equals("false")) {
                itemViewHolder.pmInTv.setText("未签");
                itemViewHolder.pmInTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemViewHolder.pmInTv.setText("已签");
                itemViewHolder.pmInTv.setBackgroundResource(R.drawable.green_style);
            }
            if (signData.getPmSignOut().getSignFlag().equals("false")) {
                itemViewHolder.pmOutTv.setText("未签");
                itemViewHolder.pmOutTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemViewHolder.pmOutTv.setText("已签");
                itemViewHolder.pmOutTv.setBackgroundResource(R.drawable.green_style);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer is rebound on every notifyDataSetChanged, so its text follows the latest
            // status.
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
                    //隐藏加载更多
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }

    }

    //在列表头部添加签到数据列表
    public void AddHeaderItem(List<SignData> items) {
        // Clearing first means the list ends up holding exactly the given items, so this acts as a
        // full replace rather than a prepend.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //在列表尾部添加签到数据列表
    public void AddFooterItem(List<SignData> items) {
        // Inserting at the current size appends after the existing records, and the footer stays
        // last because it is derived from the count.
        int endPosition = mDatas.size();
        mDatas.addAll(endPosition, items);
        notifyDataSetChanged();
    }


    /**
     * 更新加载更多的状态
     * param status
     */
    public void changeMoreStatus(int status) {
        // Triggers a full rebind of every row, not only the footer.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row, which is present even when there are no records.
        return mDatas.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView signDetailTimeTv;
        TextView amInTv;
        TextView amOutTv;
        TextView pmInTv;
        TextView pmOutTv;
        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            signDetailTimeTv = (TextView) itemView.findViewById(R.id.signDetailTimeTv);
            amInTv = (TextView) itemView.findViewById(R.id.amInDetailTv);
            amOutTv = (TextView) itemView.findViewById(R.id.amOutDetailTv);
            pmInTv = (TextView) itemView.findViewById(R.id.pmInDetailTv);
            pmOutTv = (TextView) itemView.findViewById(R.id.pmOutDetailTv);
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
