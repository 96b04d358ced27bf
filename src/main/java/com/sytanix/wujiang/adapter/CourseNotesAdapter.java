/*
 * Binds a list of course-note beans to a RecyclerView and adds one footer row after the data that
 * shows the load-more state. Callers replace the data with AddHeaderItem, which clears the list
 * and then inserts the new items. They append with AddFooterItem and switch the footer between its
 * three states with changeMoreStatus, and every one of these calls triggers a full
 * notifyDataSetChanged. getItemViewType treats the last position as the footer, so that row stays
 * below the notes. Taps on a note row go to the registered OnMyItemClickListener with that row's
 * position.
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
import com.sytanix.wujiang.bean.CourseNotesBean;
import com.sytanix.wujiang.utils.LogUtils;

import java.util.List;

/**
 * Row types come only from getItemViewType, which yields TYPE_ITEM or TYPE_FOOTER, so
 * onCreateViewHolder and onBindViewHolder handle just those two.
 */
public class CourseNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    //TYPE_ITEM代表RecyclerView的item布局类型；TYPE_FOOTER代表RecyclerView的加载布局类型
    private static  final  int TYPE_ITEM=0;
    private static  final  int  TYPE_FOOTER=1;

    //监听接口
    private OnMyItemClickListener listener;
//上拉加载
    public  static final int PULLUP_LOAD_MORE=0;
    //正在加载中
    public static final int LOADING_MORE=1;
    //没有加载更多 隐藏
    public  static final int NO_LOAD_MORE=2;


    private  static  final int TYPE_HEADER=2;


    //上拉加载更多状态 默认为隐藏
    private  int mLoadMoreStatus=NO_LOAD_MORE;

    Context mContext;

    /**
     * Held by reference, not copied, so AddHeaderItem and AddFooterItem also change the list the
     * caller passed into the constructor.
     */
    List<CourseNotesBean> mDatas;

    LayoutInflater mInflater;

    /**
     * The inflater is built once here from the context and reused for every row created later.
     */
    public CourseNotesAdapter(Context ctx, List<CourseNotesBean> Datas){
        this.mContext=ctx;
        this. mInflater = LayoutInflater.from(mContext);
        this.mDatas=Datas;
    }
    //设置RecyclerView的监听事件
    public void setOnMyItemClickListener(OnMyItemClickListener listener){
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Note rows and the footer use different layouts and holder classes, and onBindViewHolder
        // tells them apart with instanceof checks.
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_notes_adapter,parent,false);
            holder = new ItemViewHolder(itemView);
         } else if(viewType == TYPE_FOOTER){
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout,parent,false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof  ItemViewHolder){
            // With an empty list getItemCount is 1, and getItemViewType makes position 0 the
            // footer, so this guard only matters if an item holder is bound anyway.
            if (mDatas.size() <= 0) {
                return;
            }
            CourseNotesBean courseNotesBean = mDatas.get(position);
            ItemViewHolder itemViewHolder= (ItemViewHolder) holder;
            if(null!=courseNotesBean){
                itemViewHolder.notes_title.setText(courseNotesBean.getExperienceTitle());
                itemViewHolder.notes_date.setText(courseNotesBean.getCreateDate());
            }
            //设置RecyclerView的监听事件
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // The position is captured when the row is bound, so a later insert or
                        // remove without a rebind would report the old index.
                        listener.myClick(position);
                    }
                }
            });

        }
        if(holder instanceof  FooterViewHolder){
            FooterViewHolder footerViewHolder=(FooterViewHolder)holder;
            // The footer reads the adapter-wide mLoadMoreStatus, so changeMoreStatus must be
            // called for the text or visibility to change. NO_LOAD_MORE removes the whole load
            // layout with GONE and does not leave a blank gap.
            switch (mLoadMoreStatus){
                case PULLUP_LOAD_MORE:

                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;

                case LOADING_MORE:

                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;

                case NO_LOAD_MORE :
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;

            }
        }

    }
    public int getItemViewType(int position) {

        // The last index is the footer. For example, with 3 notes getItemCount is 4, so position 3
        // is TYPE_FOOTER and positions 0 to 2 are TYPE_ITEM.
        if(position+1==getItemCount()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }



    /**
     * Clearing first and then inserting at index 0 replaces the whole list with items, which suits
     * a refresh more than a real prepend.
     */
    public void AddHeaderItem(List<CourseNotesBean> items) {
        mDatas.clear();
        mDatas.addAll(0,items);
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<CourseNotesBean> items) {
        // Inserting at index size appends the new page after the existing notes and ahead of the
        // footer row.
        mDatas.addAll(mDatas.size(),items);
        notifyDataSetChanged();
    }
    public void changeMoreStatus(int status){
        // Only the footer depends on this value, but notifyDataSetChanged rebinds every visible
        // row.
        mLoadMoreStatus=status;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        LogUtils.e("getItemCount",""+(mDatas.size() + 1));
        // The extra 1 is the footer row, which is counted even when mDatas is empty.
        return mDatas.size() + 1;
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
    //继承RecyclerView.ViewHolder
    public class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView                         notes_title;
        TextView                         notes_date;
        View                             itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            notes_title = (TextView) itemView.findViewById(R.id.notes_title);
            notes_date=(TextView)itemView.findViewById(R.id.notes_date);
        }
    }
    /**
     * myClick receives the bound adapter position of the tapped note row.
     */
    public  interface  OnMyItemClickListener{
        public   void  myClick(int postion);
        public   void  mLongClick(int postion);
    }
}
