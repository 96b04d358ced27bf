/*
 * Feeds a RecyclerView a list of groups followed by one extra footer row that shows a load-more
 * state. getItemCount reports the data size plus one, and getItemViewType marks the last position
 * as the footer, so onCreateViewHolder and onBindViewHolder branch on that to build and fill
 * either a group row or the footer. AddHeaderItem replaces the list, AddFooterItem appends to it,
 * and clearItems empties it, while changeMoreStatus and setTag change shared state; each of these
 * calls notifyDataSetChanged so every row is rebound. Clicks on group rows go to a registered
 * OnItemClickListener by position.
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

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.GetDegreeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Public load-more states that callers pass to changeMoreStatus; the footer binding picks its
     * look from these three values.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    Context mContext;
    LayoutInflater mInflater;
    List<GetDegreeBean> mDatas;
    /**
     * When true, the first row is shown as a fixed label with its arrow hidden, instead of the
     * first group's name.
     */
    boolean tag = false;

    public GroupItemAdapter(Context context)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<GetDegreeBean>();
    }

    /**
     * Parses text in the year-month-day hour:minute:second pattern; a string that does not match
     * raises ParseException to the caller.
     */
    Date getDateWithDateString(String dateString) throws ParseException
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = dateFormat.parse(dateString);
        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null if viewType is neither of the two known types, though getItemViewType only
        // produces those two.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_ITEM)
        {
            View itemView = mInflater.inflate(R.layout.layout_group_item, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER)
        {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }

        return holder;
    }

    /**
     * Rebinds all rows because the flag changes how position 0 is drawn.
     */
    public void setTag(boolean tag)
    {
        this.tag = tag;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof ItemViewHolder)
        {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Only position 0 is special; in this case the data at index 0 is not read for the
            // label, but a click still reports position 0.
            if (position == 0 && tag == true)
            {
                itemViewHolder.arrowIv.setVisibility(View.GONE);
                itemViewHolder.groupNameTv.setText("当前部门");

            } else
            {
                itemViewHolder.arrowIv.setVisibility(View.VISIBLE);
                itemViewHolder.groupNameTv.setText(mDatas.get(position).getUserGroupName());
            }
            // The listener field is read when the row is clicked, not when it is bound, so a
            // listener set later still receives clicks; the reported position is the one captured
            // at bind time.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (onItemClickListener != null)
                    {
                        onItemClickListener.OnItemClick(position);
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder)
        {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // There is no default branch, so any other status value leaves the footer as it was
            // last bound.
            switch (mLoadMoreStatus)
            {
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
    public int getItemViewType(int position)
    {
        // The footer sits at the last position: with three groups the count is 4, so position 3 is
        // the footer and positions 0 to 2 are groups. With an empty list only position 0 exists,
        // and it is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    //头部刷新
    public void AddHeaderItem(List<GetDegreeBean> items)
    {
        // Clearing before inserting makes this a full replacement, as for a pull-down refresh.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void clearItems()
    {
        mDatas.clear();
        notifyDataSetChanged();
    }

    //底部刷新
    public void AddFooterItem(List<GetDegreeBean> items)
    {
        // Appends after the current last item and keeps earlier pages, as when more rows load at
        // the bottom.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    public void changeMoreStatus(int status)
    {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // The added one is the footer row, which is present even when there is no data.
        return mDatas.size() + 1;
    }

    /**
     *  Item点击事件
     */
    public OnItemClickListener onItemClickListener;
    public interface OnItemClickListener
    {
        /**
         * Receives the adapter position of the clicked group row.
         */
        void OnItemClick(int poition);
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Caches the name label and arrow of one group row so that binding avoids repeated view
     * lookups.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;
        TextView groupNameTv;
        ImageView arrowIv;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            arrowIv = (ImageView) itemView.findViewById(R.id.arrowIv);
            groupNameTv = (TextView) itemView.findViewById(R.id.groupNameTv);
        }
    }

    /**
     * Caches the footer's label, progress bar and container so the load state can be applied on
     * each bind.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView)
        {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }
}
