/*
 * Feeds a RecyclerView of portfolio records followed by one load-more footer. Each record row
 * shows a two-digit serial number, a type label, title, date and credit. This adapter creates and
 * owns its list, which is filled through AddHeaderItem and AddFooterItem and emptied by
 * clearItems. getItemViewType marks the last position as the footer, and onBindViewHolder either
 * formats the PortfolioBean at that position or sets the footer from mLoadMoreStatus. Every
 * mutator ends with notifyDataSetChanged so all rows are rebound.
 */
package com.sytanix.wujiang.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.PortfolioBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PortfoliosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    List<PortfolioBean> mDatas;


    AlertDialog showDlg;

    private int mLoadMoreStatus = NO_LOAD_MORE;
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    private boolean isShowScreen = false;

    public PortfoliosAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The list starts empty, so before the first page arrives the count is 1 and only the
        // footer shows.
        mDatas = new ArrayList<>();
    }

    /**
     * Besides storing the flag, this rebinds every row.
     */
    public void setIsShowScreen(boolean isShowScreen) {
        this.isShowScreen = isShowScreen;
        notifyDataSetChanged();
    }

    /**
     * Only the records are removed: the footer stays, so the count drops to 1.
     */
    public void clearItems(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    Date getDateWithDateString(String dateString) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state while
        // parsing. Text that does not match the pattern from its start throws ParseException.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = dateFormat.parse(dateString);
        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_portfolios, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // There is no header, so the position is used directly as the list index.
            PortfolioBean portfolioBean = mDatas.get(position);
            // Serial numbers are one-based and padded to two digits below ten: position 0 shows
            // 01, position 8 shows 09 and position 9 shows 10.
            if (position < 9) {
                itemViewHolder.portfolio_serialnumber.setText("0" + (position + 1));
            } else {
                itemViewHolder.portfolio_serialnumber.setText((position + 1) + "");
            }
            // getType() indexes these four labels, so it must be 0 to 3; for example, type 1 shows
            // 课程.
            String[] ObjType = {"文章", "课程", "电子书", "学习圈"};
            itemViewHolder.portfolio_type.setText(ObjType[portfolioBean.getType()]);
            itemViewHolder.portfolio_title.setText(portfolioBean.getTitle());
            // Every hyphen in the creation time becomes a dot, so a year-month-day value shows as
            // year.month.day after the 日期 prefix.
            itemViewHolder.portfolio_date.setText("日期：" + portfolioBean.getCreatTime().replaceAll("-", "."));
            // Whole-number credits get .0 appended, so a record of 3 shows 3.0学分 while 2.5 shows
            // 2.5学分.
            if (portfolioBean.getRecord().contains(".")) {
                itemViewHolder.portfolio_credit.setText(portfolioBean.getRecord() + "学分");
            } else {
                itemViewHolder.portfolio_credit.setText(portfolioBean.getRecord() + ".0学分");
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The two visible states differ only in hint text, and NO_LOAD_MORE collapses the
            // footer with GONE.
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
    public void AddHeaderItem(List<PortfolioBean> items) {
        // Clears the old records before adding the new ones, which replaces the list with a first
        // page.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //添加在底部的项
    public void AddFooterItem(List<PortfolioBean> items) {
        // Appends the next page after the current records.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    //修改上拉加载状态
    public void changeMoreStatus(int status) {
        // The full redraw is what makes the footer pick up its new state.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    public PortfolioBean getItem(int position){
        // The position must be below the record count, because the footer position has no entry in
        // mDatas.
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        // One extra row holds the footer: ten records give a count of 11 with the footer at
        // position 10.
        return mDatas.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView portfolio_serialnumber;
        TextView portfolio_type;
        TextView portfolio_title;
        TextView portfolio_date;
        TextView portfolio_credit;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            portfolio_serialnumber = (TextView) itemView.findViewById(R.id.portfolio_serialnumber);
            portfolio_type = (TextView) itemView.findViewById(R.id.portfolio_type);
            portfolio_title = (TextView) itemView.findViewById(R.id.portfolio_title);
            portfolio_date = (TextView) itemView.findViewById(R.id.portfolio_date);
            portfolio_credit = (TextView) itemView.findViewById(R.id.portfolio_credit);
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
