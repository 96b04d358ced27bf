/*
 * Feeds a RecyclerView a list of messages followed by one footer row that shows a load-more state.
 * The last position is the footer, since getItemCount adds one and getItemViewType checks for it,
 * and onCreateViewHolder and onBindViewHolder branch on that type. Message rows show the sender
 * and title, the send time and an unread marker, and a tap opens MailDetailActivity with the
 * message id and the current SendType. AddHeaderItem replaces the data, AddFooterItem appends, and
 * changeMoreStatus sets the footer state, each followed by a full notifyDataSetChanged.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activityforme.MailDetailActivity;
import com.sytanix.wujiang.bean.MailBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced in both constructors; the two-argument one keeps the caller's list itself, so
     * AddHeaderItem and AddFooterItem then change that caller's list too.
     */
    List<MailBean> mDatas = new ArrayList<>();
    /**
     * Passed to the detail screen with each tap; it is read at tap time, so changing it after
     * binding affects later taps.
     */
    public String SendType;

    public MailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mDatas = new ArrayList<MailBean>();
    }
    public MailAdapter(Context context, List<MailBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(context);
    }

    public String getSendType() {
        return SendType;
    }

    public void setSendType(String sendType) {
        SendType = sendType;
    }

    /**
     * Parses the year-month-day hour:minute:second pattern and throws ParseException for other
     * text.
     */
    Date getDateWithDateString(String dateString) throws ParseException
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = dateFormat.parse(dateString);
        return date;
    }


    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Load-more states that callers choose through changeMoreStatus.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Left null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;

        if(viewType == TYPE_ITEM)
        {
            View itemView = inflater.inflate(R.layout.item_mail, parent, false);
            holder = new MailAdapter.ItemViewHolder(itemView);
        }
        else if(viewType == TYPE_FOOTER)
        {
            View itemView = inflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new MailAdapter.FooterViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof MailAdapter.ItemViewHolder)
        {
            MailAdapter.ItemViewHolder itemViewHolder = (MailAdapter.ItemViewHolder)holder;
            final MailBean mailBean = mDatas.get(position);

            // With a non-empty sender, the title reads as the sender, a full-width colon, then the
            // message title; a null or empty sender shows the title alone.
            if (!TextUtils.isEmpty(mailBean.getSendUser()))
            {
                itemViewHolder.mail_title.setText(mailBean.getSendUser()+"："+mailBean.getMessageTitle());
            }else {
                itemViewHolder.mail_title.setText(mailBean.getMessageTitle());
            }
            // Shows getSendTime as given after a fixed label, with no parsing.
            itemViewHolder.mail_date.setText("发布日期："+mailBean.getSendTime());
            if (mailBean.isIsRead())
            {
                // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows
                // keep the same layout.
                itemViewHolder.mail_ifread.setVisibility(View.INVISIBLE);
            }else {
                itemViewHolder.mail_ifread.setVisibility(View.VISIBLE);
            }
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intentMail = new Intent(context, MailDetailActivity.class);
                    // The id is turned into a String by concatenation before it goes into the
                    // Intent.
                    intentMail.putExtra("MessageId", ""+mailBean.getMessageId());
                    intentMail.putExtra("SendType", SendType);
                    context.startActivity(intentMail);
                }
            });
        }
        else if(holder instanceof MailAdapter.FooterViewHolder)
        {
            MailAdapter.FooterViewHolder footerViewHolder = (MailAdapter.FooterViewHolder)holder;

            // Statuses other than the three constants match no case and leave the footer as last
            // drawn.
            switch(mLoadMoreStatus)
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
        // With two messages the count is 3 and position 2 is the footer; an empty list leaves only
        // the footer at position 0.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    //头部刷新
    public void AddHeaderItem(List<MailBean> items)
    {
        // Clearing first makes this a full replacement, as for a refresh from the top.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //底部刷新
    public void AddFooterItem(List<MailBean> items)
    {
        // Inserting at the end appends a further page below the existing messages.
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
        // The extra one is the footer, which is present even when there are no messages.
        return mDatas.size() + 1;
    }

    /**
     * Caches the title, date and read-marker views of one message row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;
        TextView mail_title,mail_date;
        ImageView mail_ifread;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            mail_title = (TextView) itemView.findViewById(R.id.mail_title);
            mail_date = (TextView) itemView.findViewById(R.id.mail_date);
            mail_ifread = (ImageView) itemView.findViewById(R.id.mail_ifread);
        }
    }

    /**
     * Caches the footer's label, progress bar and container.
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
