/*
 * Shows a list of production entries as RecyclerView rows followed by one extra footer row that
 * reflects a load-more status. Callers fill the backing list with AddHeaderItem (replace),
 * AddFooterItem (append) or changeDataAdapter (swap the list), and set the footer state with
 * changeMoreStatus; each of these triggers a full notifyDataSetChanged. The footer always sits at
 * index productionBeanList.size(), and getItemCount, getItemViewType and the grid span lookup all
 * depend on that layout. Tapping a row opens ProductionDetailActivity with the entry's id, like
 * flag and counts passed as extras.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import com.sytanix.wujiang.activity.ProductionDetailActivity;
import com.sytanix.wujiang.bean.ProductionBean;

import java.util.ArrayList;
import java.util.List;

public class ProductionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Used both for Glide image loading and for starting the detail activity on row taps.
     */
    private Context context;

    /**
     * Footer states accepted by changeMoreStatus: the footer shows the pull-up prompt, shows the
     * loading text, or has its layout set to GONE.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    /**
     * Starts at PULLUP_LOAD_MORE, so a freshly created adapter shows the pull-up prompt in its
     * footer.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private LayoutInflater mInflater;
    /**
     * One row per element, with the footer one index past the end. The two-argument constructor
     * and changeDataAdapter store the caller's list reference, so clearItems, AddHeaderItem and
     * AddFooterItem change that same list object.
     */
    private List<ProductionBean> productionBeanList;

    public ProductionAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        productionBeanList = new ArrayList<>();
    }

    public ProductionAdapter(Context context, List<ProductionBean> productionBeanList) {
        this.context = context;
        this.productionBeanList = productionBeanList;
        mInflater = LayoutInflater.from(context);
    }

    public void clearItems() {
        productionBeanList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup. The footer position (equal to the data
        // size) spans every column so it fills a whole row, and each data row takes one column;
        // with 2 columns and 5 items, position 5 gets span 2. The size is read at lookup time, so
        // it follows later list changes.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (position == productionBeanList.size()) ? gridManager.getSpanCount() : 1;
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a viewType other than the two codes; getItemViewType only ever returns
        // those two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_production, parent, false);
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
            final ProductionBean productionBean = productionBeanList.get(position);
            ViewGroup.LayoutParams layoutParams = itemViewHolder.production_Iv.getLayoutParams();
            // Height is derived from the declared layout width at a 3:8 ratio, e.g. width 800
            // gives height 300. It reads the layout parameter rather than a measured width, so
            // item_production is expected to give the image a fixed pixel width.
            layoutParams.height = layoutParams.width * 3 / 8;
            itemViewHolder.production_Iv.setLayoutParams(layoutParams);
            itemViewHolder.production_contentTv.setText(productionBean.getProductionTitle());
            // Appending "" turns the count into a String before it is shown.
            itemViewHolder.production_likeTv.setText(productionBean.getAssistCount() + "");
            itemViewHolder.production_commentTv.setText(productionBean.getCommontCount() + "");
            // video_no_img is shown while the image loads and also when loading fails.
            Glide.with(context).load(productionBean.getProductionImage()).error(R.mipmap.video_no_img).placeholder(R.mipmap.video_no_img).into(itemViewHolder.production_Iv);
            // The listener is set again on every bind, so a recycled holder always opens the entry
            // it currently shows; productionBean is final so the anonymous listener can capture
            // it.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductionDetailActivity.class);
                    // The extras go under these exact key names, built from the production id, so
                    // the receiving activity has to read the same keys.
                    intent.putExtra("URL", "https://www.training-portal.example/WebApi/mobile/GetProductionForWeb/" + productionBean.getProductionId());
                    intent.putExtra("ProductionId", productionBean.getProductionId());
                    intent.putExtra("IsAssist", productionBean.getIsAssist());
                    intent.putExtra("AssistCount", productionBean.getAssistCount());
                    intent.putExtra("CommontCount", productionBean.getCommontCount());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity, such as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else {
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // Footer content follows mLoadMoreStatus; a value outside the three constants
                // leaves the footer as it was last bound.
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
        // The last adapter position is the footer. With 3 items getItemCount is 4, so position 3
        // is the footer; with an empty list, position 0 is the footer and the only row.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Swaps in the given list reference instead of copying it; a null list would make getItemCount
     * throw.
     */
    public void changeDataAdapter(List<ProductionBean> productionBeanList) {
        this.productionBeanList = productionBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return productionBeanList.size() + 1;
    }


    /**
     * Replaces the whole contents: it clears the list and then inserts items at the start.
     */
    public void AddHeaderItem(List<ProductionBean> items) {
        productionBeanList.clear();
        productionBeanList.addAll(0, items);
        notifyDataSetChanged();

    }

    /**
     * Appends items after the existing rows, which moves the footer down by items.size().
     */
    public void AddFooterItem(List<ProductionBean> items) {

        productionBeanList.addAll(productionBeanList.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Caches the views of item_production; the like and comment icons are looked up here, but
     * onBindViewHolder only sets the main image and the three texts.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView production_Iv, production_likeIv, production_commentIv;
        TextView production_contentTv, production_likeTv, production_commentTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            production_Iv = (ImageView) itemView.findViewById(R.id.production_Iv);
            production_likeIv = (ImageView) itemView.findViewById(R.id.production_likeIv);
            production_commentIv = (ImageView) itemView.findViewById(R.id.production_commentIv);
            production_contentTv = (TextView) itemView.findViewById(R.id.production_contentTv);
            production_likeTv = (TextView) itemView.findViewById(R.id.production_likeTv);
            production_commentTv = (TextView) itemView.findViewById(R.id.production_commentTv);

        }
    }

    /**
     * The footer is shown or hidden through mLoadLayout, and only mTvLoadText changes between the
     * visible states.
     */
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
}
