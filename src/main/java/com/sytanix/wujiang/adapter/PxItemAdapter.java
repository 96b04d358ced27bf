/*
 * Lists PxbInfo entries in a RecyclerView with a load-more footer after the last entry. Each row
 * shows the name with its sign-up count, the address, a start-to-end date range, a sign-up
 * deadline and a status label chosen from getStatus. Timestamps are parsed with the pattern
 * yyyy-MM-dd HH:mm:ss and shown as yyyy.MM.dd. Tapping a row opens PxDetailActivity with the entry
 * as an extra unless isShowScreen is set. Rows are filled with AddHeaderItem (replace) and
 * AddFooterItem (append), and the footer state with changeMoreStatus.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.PxDetailActivity;
import com.sytanix.wujiang.bean.PxbInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PxItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    /**
     * Starts at PULLUP_LOAD_MORE, so the footer first shows the pull-up prompt.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    Context mContext;

    LayoutInflater mInflater;

    List<PxbInfo> mDatas;

    /**
     * When true, row taps do nothing; setIsShowScreen refreshes all rows after changing it.
     */
    private boolean isShowScreen;

    public PxItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    public void setIsShowScreen(boolean isShowScreen) {
        this.isShowScreen = isShowScreen;
        notifyDataSetChanged();
    }

    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    Date getDateWithDateString(String dateString) throws ParseException {
        // A new formatter on each call; text that does not match yyyy-MM-dd HH:mm:ss from its
        // start makes parse throw ParseException.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = dateFormat.parse(dateString);
        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.layout_px_item, parent, false);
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
            // Only data rows reach this branch, so position is always below the list size.
            final PxbInfo pxbInfo = mDatas.get(position);
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShowScreen is read when the tap happens, not at bind time, so a change
                    // also applies to rows that are already bound.
                    if (isShowScreen == false) {
                        Intent intent = new Intent(mContext, PxDetailActivity.class);
                        // The whole PxbInfo goes into the Intent, so it has to be a type that
                        // putExtra accepts, such as Serializable or Parcelable.
                        intent.putExtra("pxb_info", pxbInfo);
                        mContext.startActivity(intent);
                    }
                }
            });

            itemViewHolder.pxAddressTv.setText("培训地点: " + pxbInfo.getAddress());
            itemViewHolder.pxNameTv.setText(pxbInfo.getName() + " (" + pxbInfo.getUserCount() + "人报名)");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

            // If any of the four dates fails to parse, both time labels are left unset for this
            // bind and only the stack trace is printed.
            try {
                Date dateStartTime = getDateWithDateString(pxbInfo.getStartDate());
                Date dateEndTime = getDateWithDateString(pxbInfo.getEndDate());

                // parsed only so that a malformed sign-up start date is reported as well
                getDateWithDateString(pxbInfo.getSignStartDate());
                Date singEndTime = getDateWithDateString(pxbInfo.getSignEndDate());

                // Both ends are shown as yyyy.MM.dd, so the time-of-day part of the parsed values
                // is dropped.
                itemViewHolder.pxTimeTv.setText("培训时间: " + sdf.format(dateStartTime) + " - " + sdf.format(dateEndTime));
                itemViewHolder.signTimeTv.setText("报名时间: 截止到" + sdf.format(singEndTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // "Join" gives the joined label on btn_blue, "UnJoin" the not-joined label on
            // btn_nomal, and any other value the under-review label on btn_blue; a null status
            // would throw here.
            if (pxbInfo.getStatus().equals("Join")) {
                itemViewHolder.pxStatusTv.setText("已报名");
                itemViewHolder.pxStatusTv.setBackgroundResource(R.drawable.btn_blue);
            } else if (pxbInfo.getStatus().equals("UnJoin")) {
                itemViewHolder.pxStatusTv.setBackgroundResource(R.drawable.btn_nomal);
                itemViewHolder.pxStatusTv.setText("未报名");
            } else {
                itemViewHolder.pxStatusTv.setBackgroundResource(R.drawable.btn_blue);
                itemViewHolder.pxStatusTv.setText("审核中");
            }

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
        // The last adapter position is the footer; with 4 entries getItemCount is 5 and position 4
        // is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * Replaces all entries: clears the list, then inserts items at the start.
     */
    public void AddHeaderItem(List<PxbInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();

    }

    /**
     * Appends entries after the existing ones; the footer moves down by items.size().
     */
    public void AddFooterItem(List<PxbInfo> items) {

        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView pxNameTv, signTimeTv, pxAddressTv, pxTimeTv;
        Button pxStatusTv;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            pxNameTv = (TextView) itemView.findViewById(R.id.pxNameTv);
            signTimeTv = (TextView) itemView.findViewById(R.id.signTimeTv);
            pxAddressTv = (TextView) itemView.findViewById(R.id.pxAddressTv);
            pxTimeTv = (TextView) itemView.findViewById(R.id.pxTimeTv);
            pxStatusTv = (Button) itemView.findViewById(R.id.pxStatusTv);
            // Making the status button neither focusable nor clickable lets taps on it fall
            // through to the row's click listener.
            pxStatusTv.setFocusable(false);
            pxStatusTv.setClickable(false);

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
        // One extra row for the footer.
        return mDatas.size() + 1;
    }
}
