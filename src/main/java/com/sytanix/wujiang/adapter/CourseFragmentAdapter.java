/*
 * Feeds a RecyclerView with course rows from mDatas, followed by one footer row that shows the
 * load-more state. Callers replace the list with AddHeaderItem, append pages with AddFooterItem,
 * empty it with clearItems, and move the footer between its three states with changeMoreStatus.
 * Each of these calls notifyDataSetChanged, so every row is rebound. getItemViewType marks the
 * last position as the footer, and onCreateViewHolder and onBindViewHolder then build and fill the
 * matching row. A partial update whose payload is a CourseInfo redraws only the selection badge.
 * Tapping a row records its id and position in public fields and opens a player chosen by course
 * type.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.sytanix.wujiang.activity.PlayH5Activity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.present.CoursePresenter;

import java.util.ArrayList;
import java.util.List;

public class CourseFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    CoursePresenter coursePresenter;
    LayoutInflater mInflater;
    /**
     * Starts as NO_LOAD_MORE, so the footer stays hidden until changeMoreStatus sets another
     * state.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;
    /**
     * Course rows in display order; every adapter position below the footer maps to the same index
     * here.
     */
    List<CourseInfo> mDatas;
    /**
     * The row click listener sets this to the tapped adapter position, and sets clickId to that
     * course's id. Both keep their values until the next tap, and clickId is empty before any tap.
     */
    public int clickposition;
    public String clickId = "";

    public CourseFragmentAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<>();
    }

    public void setCoursePresenter(CoursePresenter coursePresenter) {
        this.coursePresenter = coursePresenter;
    }

    /**
     * Only TYPE_ITEM and TYPE_FOOTER get a holder, and getItemViewType returns nothing else.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        if (viewType == TYPE_ITEM) {
            itemView = mInflater.inflate(R.layout.layout_coursefragment_item, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    /**
     * RecyclerView passes an empty payload list for a full bind, and that case is handed to the
     * two-argument overload. Otherwise the first payload must be a CourseInfo and the position
     * must be a course row, because the holder is cast to ItemViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            CourseInfo courseInfo = (CourseInfo) payloads.get(0);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Uses the same mapping as the full bind: "未选" and "已选" each get their own color and
            // label, and any other flag is shown as "已完成".
            if (courseInfo.getSelectFlag().equals("未选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
                itemViewHolder.course_selected.setText("未选");
            } else if (courseInfo.getSelectFlag().equals("已选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#01dd99"));
                itemViewHolder.course_selected.setText("已选");
            } else {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#00a900"));
                itemViewHolder.course_selected.setText("已完成");
            }
            // Storing the payload keeps mDatas in step, so a later full rebind or tap at this
            // position sees the updated course.
            mDatas.set(position, courseInfo);
        }
    }

    /**
     * Fills a course row from mDatas at this position, or fills the footer from mLoadMoreStatus.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final CourseInfo courseInfo = mDatas.get(position);
            itemViewHolder.course_author.setText("讲师:  " + courseInfo.getTeacherName());
            itemViewHolder.course_title.setText(courseInfo.getCourseName());
            // Credit always shows a decimal part: "3" becomes "3.0学分", while "2.5" stays "2.5学分".
            if (courseInfo.getCredit().contains(".")) {
                itemViewHolder.course_credithour.setText(courseInfo.getCredit() + "学分");
            } else {
                itemViewHolder.course_credithour.setText(courseInfo.getCredit() + ".0" + "学分");
            }
            if (courseInfo.getSelectFlag().equals("未选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
                itemViewHolder.course_selected.setText("未选");
            } else if (courseInfo.getSelectFlag().equals("已选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#01dd99"));
                itemViewHolder.course_selected.setText("已选");
            } else {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#00a900"));
                itemViewHolder.course_selected.setText("已完成");
            }
            // The type badge matches "Mp4", "JYAicc" and "h5" case-sensitively, and each gets its
            // own label and color resource. Any other type leaves the badge's text and color as
            // they were.
            if ("Mp4".equals(courseInfo.getCourseType())) {
                itemViewHolder.course_imagetype.setText("MP4");
                itemViewHolder.course_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
            } else if ("JYAicc".equals(courseInfo.getCourseType())) {
                itemViewHolder.course_imagetype.setText("精品");
                itemViewHolder.course_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.course_down));
            } else if ("h5".equals(courseInfo.getCourseType())) {
                itemViewHolder.course_imagetype.setText("H5");
                itemViewHolder.course_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeH5));
            }

            // The same image serves as the placeholder while loading and as the fallback when
            // loading fails.
            Glide.with(mContext)
                    .load(courseInfo.getCourseImg())
                    .error(R.mipmap.video_no_img)
                    .placeholder(R.mipmap.video_no_img)
                    .into(itemViewHolder.courseIv);
            // The listener captures this bind's courseInfo and position. It sits on course_Layout,
            // so only taps inside that layout open the course.
            itemViewHolder.course_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickId = courseInfo.getCourseId();
                    clickposition = position;
                    toplayVideo(courseInfo);
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // PULLUP_LOAD_MORE and LOADING_MORE show the footer with different prompt text.
            // NO_LOAD_MORE uses GONE, so the footer takes no space. Any other value leaves the
            // footer as it was last bound.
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

    /**
     * After this only the footer remains, because getItemCount still adds one.
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * The last position is always the footer. With three courses getItemCount is 4, so positions
     * 0–2 are items and position 3 is the footer. With no courses, position 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Replaces the whole list, as for a first page or a refresh. The elements of items are copied
     * into mDatas; the caller's list object itself is not kept.
     */
    public void AddHeaderItem(List<CourseInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends another page after the existing courses; the footer stays last because it is derived
     * from the size.
     */
    public void AddFooterItem(List<CourseInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Expects PULLUP_LOAD_MORE, LOADING_MORE or NO_LOAD_MORE. The full rebind is what redraws the
     * footer in its new state.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * One more than the course count, to make room for the footer.
     */
    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    /**
     * Load-more states read by the footer bind. They are separate from the view-type constants
     * below, even though their values overlap.
     */
    public static final int NO_LOAD_MORE = 2;

    public static final int PULLUP_LOAD_MORE = 0;

    public static final int LOADING_MORE = 1;

    /**
     * View types produced by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Looks up each child view once per inflated row so that binds can reuse the references. The
     * itemView field holds the same view that is passed to the base class.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView courseIv;
        TextView course_title;
        TextView course_author;
        TextView course_selected;
        TextView course_credithour;
        TextView course_imagetype;
        LinearLayout course_Layout;

        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            courseIv = (ImageView) itemView.findViewById(R.id.fragment_CourseIv);
            course_title = (TextView) itemView.findViewById(R.id.courseFragment_title);
            course_author = (TextView) itemView.findViewById(R.id.courseFragment_author);
            course_credithour = (TextView) itemView.findViewById(R.id.courseFragment_credithour);
            course_selected = (TextView) itemView.findViewById(R.id.courseFragment_selected);
            course_imagetype = (TextView) itemView.findViewById(R.id.courseFragment_imagetype);
            course_Layout = (LinearLayout) itemView.findViewById(R.id.courseFragment_Layout);
        }
    }

    /**
     * The footer bind shows or hides the prompt through mLoadLayout and sets its text through
     * mTvLoadText.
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
     * "Mp4" and "JYAicc" open PlayVideoActivity with just the course id. "h5" opens PlayH5Activity
     * with a url plus the course id. Any other type opens nothing.
     */
    private void toplayVideo(CourseInfo courseInfo) {
        String courseType = courseInfo.getCourseType();
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            mContext.startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayH5Activity.class);
            // A url containing "http" is used as it is. Anything else is treated as a path and
            // appended to the fixed WebApi base address; for example, "/c/1.html" is joined
            // straight onto that base.
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "https://www.course-portal.example/WebApi" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            mContext.startActivity(intent);
        }
    }


}
