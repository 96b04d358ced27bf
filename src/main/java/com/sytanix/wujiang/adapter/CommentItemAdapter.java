/*
 * Feeds a RecyclerView with discussion posts, each drawn with its replies below it, plus one
 * footer row at the end whose text follows the load-more status. Callers refill the list with
 * AddHeaderItem, append pages with AddFooterItem, put a new post first with addItem and attach a
 * reply with setItemCommect. Every change redraws the whole list. Reply taps go to the listener
 * set by setClickCommect, which gets the post's position and data.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.MessageInfo;
import com.sytanix.wujiang.bean.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 讨论区列表：帖子及其回复
 */
public class CommentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; // 普通条目
    private static final int TYPE_FOOTER = 1; // 底部条目
    public static final int PULLUP_LOAD_MORE = 0; // 上拉加载状态
    public static final int LOADING_MORE = 1; // 正在加载状态
    public static final int NO_LOAD_MORE = 2; // 没有加载更多,隐藏提示条目
    /**
     * Starts as NO_LOAD_MORE, so the footer row exists but is hidden until changeMoreStatus is
     * called.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;

    List<MessageInfo> mDatas;
    Context mContext;
    LayoutInflater mInflater;
    CommectBtnListener commectBtnListener;

    public interface CommectBtnListener {
        void clickCommect(int position, MessageInfo info);
    }

    public CommentItemAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = new ArrayList<>();
    }

    public void setClickCommect(CommectBtnListener commectBtnListener) {
        this.commectBtnListener = commectBtnListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two returned by getItemViewType.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_comment_board, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final MessageInfo messageInfo = mDatas.get(position);
            itemViewHolder.nameTv.setText(messageInfo.getUserName());
            itemViewHolder.dateTv.setText(messageInfo.getCreateDate());
            itemViewHolder.contentTv.setText(messageInfo.getContent());
            // Recycled holders still carry the previous post's reply views, so they are cleared
            // before the new ones are added.
            itemViewHolder.repliesLat.removeAllViews();
            List<MessageInfo> childList = messageInfo.getGetChildMsgList();
            if (childList != null && childList.size() > 0) {
                itemViewHolder.repliesLat.setVisibility(View.VISIBLE);
                for (MessageInfo child : childList) {
                    TextView replyTv = new TextView(mContext);
                    replyTv.setTextColor(Color.parseColor("#333333"));
                    // The size is in scaled pixels, while the padding below is in raw pixels.
                    replyTv.setTextSize(13);
                    replyTv.setPadding(0, 6, 0, 6);
                    replyTv.setText(child.getUserName() + "：" + child.getContent());
                    itemViewHolder.repliesLat.addView(replyTv);
                }
            } else {
                itemViewHolder.repliesLat.setVisibility(View.GONE);
            }
            // The listener keeps the position from this bind, which setItemCommect later uses as
            // an index into mDatas, and it is replaced on every rebind.
            itemViewHolder.replyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commectBtnListener != null) {
                        commectBtnListener.clickCommect(position, messageInfo);
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Any status other than the three constants matches no case and leaves the footer as
            // it was last drawn.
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
        // Only the last position is the footer. With 3 posts the count is 4, positions 0 to 2 are
        // posts and 3 is the footer; with no posts, position 0 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    //头部刷新
    public void AddHeaderItem(List<MessageInfo> items) {
        // Clears first, so a pull-down refresh replaces the list instead of adding to it.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //底部刷新
    public void AddFooterItem(List<MessageInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    //新发的帖子放在最前
    public void addItem(MessageInfo messageInfo) {
        // Inserting at 0 moves every existing post one position down.
        mDatas.add(0, messageInfo);
        notifyDataSetChanged();
    }

    //回复成功后把回复加到该帖子下
    public void setItemCommect(int position, String content) {
        MessageInfo messageInfo = mDatas.get(position);
        List<MessageInfo> childList = messageInfo.getGetChildMsgList();
        // A post with no replies gets a new list stored on it, so the reply stays attached to the
        // post.
        if (childList == null) {
            childList = new ArrayList<>();
            messageInfo.setGetChildMsgList(childList);
        }
        // The reply is built locally from the signed-in user's name, the given text and the
        // current time in yyyy-MM-dd HH:mm:ss form.
        MessageInfo reply = new MessageInfo();
        reply.setUserName(User.getInstance().getUserName());
        reply.setContent(content);
        reply.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        childList.add(reply);
        notifyDataSetChanged();
    }

    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView dateTv;
        TextView contentTv;
        LinearLayout repliesLat;
        TextView replyTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.comment_board_name);
            dateTv = (TextView) itemView.findViewById(R.id.comment_board_date);
            contentTv = (TextView) itemView.findViewById(R.id.comment_board_content);
            repliesLat = (LinearLayout) itemView.findViewById(R.id.comment_board_replies);
            replyTv = (TextView) itemView.findViewById(R.id.comment_board_reply);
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
