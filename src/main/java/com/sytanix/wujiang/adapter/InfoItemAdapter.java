/*
 * Feeds a RecyclerView a list of articles followed by a single footer row that shows a load-more
 * state. getItemCount adds one to the data size and getItemViewType marks the last position as the
 * footer, so creation and binding branch between an article row and the footer. Article rows show
 * the title, the image and a reformatted creation date, and a tap opens InfoDetailActivity with
 * the article's fields as extras. AddHeaderItem replaces the data, AddFooterItem appends,
 * clearItems empties, and changeMoreStatus sets the footer state; each then calls
 * notifyDataSetChanged.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.sytanix.wujiang.activity.InfoDetailActivity;
import com.sytanix.wujiang.bean.ArticleInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InfoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Public load-more states that callers pass to changeMoreStatus to choose how the footer is
     * drawn.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    Context mContext;
    LayoutInflater mInflater;
    List<ArticleInfo> mDatas;

    public InfoItemAdapter(Context context)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<ArticleInfo>();
    }

    /**
     * Reads dates in the year-month-day hour:minute:second pattern; text that does not match
     * raises ParseException.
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
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_ITEM)
        {
            View itemView = mInflater.inflate(R.layout.layout_info_item, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER)
        {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof ItemViewHolder)
        {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // Declared final so the click listener below can read the same article when the row is
            // tapped.
            final ArticleInfo articleInfo = mDatas.get(position);

            itemViewHolder.infoNameTv.setText(articleInfo.getArticleTitle());
            Glide.with(mContext).load(articleInfo.getArticleImg()).error(R.mipmap.info_no_img).placeholder(R.mipmap.info_no_img).into(itemViewHolder.infoImgIv);
            // Target display pattern: the stored date and time become year.month.day separated by
            // dots, with no time part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            try {
                Date date = getDateWithDateString(articleInfo.getArticleCreateDate());
                itemViewHolder.infoTimeTv.setText(sdf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Passes the article content under "URL", plus the image, title, description,
                    // a fixed page title, the collection flag and the id turned into a String by
                    // concatenation.
                    Intent intentInfo = new Intent(mContext, InfoDetailActivity.class);
                    intentInfo.putExtra("URL", articleInfo.getArticleContent());
                    intentInfo.putExtra("ArticleImg", articleInfo.getArticleImg());
                    intentInfo.putExtra("ArticleTitle", articleInfo.getArticleTitle());
                    intentInfo.putExtra("Description", articleInfo.getDescription());
                    intentInfo.putExtra("Title", "文章详情");
                    intentInfo.putExtra("IsCollection", articleInfo.getIsCollection());
                    intentInfo.putExtra("ArticleId", "" + articleInfo.getArticleId());
                    // This flag is needed when mContext is not an Activity, because starting an
                    // activity from such a context requires a new task.
                    intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentInfo);
                }
            });
        } else if (holder instanceof FooterViewHolder)
        {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // A status value outside the three constants matches no case and leaves the footer
            // unchanged.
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
        // For example, with five articles the count is 6, so position 5 is the footer; with none,
        // position 0 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    //头部刷新
    public void AddHeaderItem(List<ArticleInfo> items)
    {
        // Clearing then inserting replaces all data, as for a refresh from the top.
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
    public void AddFooterItem(List<ArticleInfo> items)
    {
        // Inserting at the current size appends the next page after the existing rows.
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
        // Plus one for the footer row, which exists even when there is no data.
        return mDatas.size() + 1;
    }

    /**
     * Caches the image, title and time views of one article row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;
        ImageView infoImgIv;
        TextView infoNameTv;
        TextView infoTimeTv;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            infoImgIv = (ImageView) itemView.findViewById(R.id.infoImgIv);
            infoNameTv = (TextView) itemView.findViewById(R.id.infoNameTv);
            infoTimeTv = (TextView) itemView.findViewById(R.id.infoTimeTv);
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
