/*
 * Backs a paged RecyclerView of play-history courses with one trailing footer row. AddHeaderItem
 * replaces the list, AddFooterItem appends a page, and changeMoreStatus sets the footer's state.
 * Tapping a course does not open it directly. GetCourseDetail first posts the course id with the
 * user's sign as an auth header. On a response whose Type is "1" it converts Data into a
 * CourseInfo, and toplayVideo picks the player activity from that course's type.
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
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.PlayH5Activity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.HistoryCourseInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 播放历史列表
 */
public class NewHistoryEntityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0; // 普通条目
    private static final int TYPE_FOOTER = 1; // 底部条目
    public static final int PULLUP_LOAD_MORE = 0; // 上拉加载状态
    public static final int LOADING_MORE = 1; // 正在加载状态
    public static final int NO_LOAD_MORE = 2; // 没有加载更多,隐藏提示条目
    private int mLoadMoreStatus = NO_LOAD_MORE;

    List<HistoryCourseInfo> mDatas;
    Context mContext;
    LayoutInflater mInflater;

    public NewHistoryEntityAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_history, parent, false);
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
            // getItemViewType gives the last position to the footer, so position here is always
            // below mDatas.size().
            final HistoryCourseInfo historyCourseInfo = mDatas.get(position);
            itemViewHolder.nameTv.setText(historyCourseInfo.getCourseName());
            itemViewHolder.dateTv.setText("最近学习: " + historyCourseInfo.getLastEndDate());
            // The score is shown as-is with a percent sign, e.g. 75 becomes "学习进度: 75%".
            itemViewHolder.progressTv.setText("学习进度: " + historyCourseInfo.getBrowseScore() + "%");
            // The same image serves as placeholder while loading and as fallback when the image
            // URL fails to load.
            Glide.with(mContext).load(historyCourseInfo.getImageUrl()).error(R.mipmap.video_no_img).placeholder(R.mipmap.video_no_img).into(itemViewHolder.courseIv);
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is turned into a string for the request; the course opens only after
                    // the detail request returns.
                    GetCourseDetail("" + historyCourseInfo.getCourseId());
                }
            });
        } else if (holder instanceof FooterViewHolder) {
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
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 history entries getItemCount is 3, so position 2 is the footer and 0 to 1 are
        // courses.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    //头部刷新
    public void AddHeaderItem(List<HistoryCourseInfo> items) {
        mDatas.clear();
        // Clearing first makes a refresh replace every previously loaded page.
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    //底部刷新
    public void AddFooterItem(List<HistoryCourseInfo> items) {
        // Pages are appended as given; repeated entries are not filtered.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView courseIv;
        TextView nameTv;
        TextView dateTv;
        TextView progressTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            courseIv = (ImageView) itemView.findViewById(R.id.history_img);
            nameTv = (TextView) itemView.findViewById(R.id.history_name);
            dateTv = (TextView) itemView.findViewById(R.id.history_date);
            progressTv = (TextView) itemView.findViewById(R.id.history_progress);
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

    //按课程类型打开课程
    private void toplayVideo(CourseInfo courseInfo) {
        // Type matching is exact and case-sensitive: "Mp4" and "JYAicc" go to the video player,
        // "h5" goes to the web player, and any other or null type opens nothing.
        String courseType = courseInfo.getCourseType();
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            // The adapter starts activities from a plain Context, and Android requires
            // FLAG_ACTIVITY_NEW_TASK when that context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayH5Activity.class);
            // Any address containing "http", which includes https, is used as given. Anything else
            // is treated as a path and prefixed with the server's WebApi base, so "/course/a.html"
            // becomes the base followed by that path.
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "https://www.learning-portal.example/WebApi" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public void GetCourseDetail(String courseId) {
        String url = "https://www.learning-portal.example/WebApi/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<String, String>();
        // The course id goes in the form parameter "Id" of a POST request.
        params.put("Id", courseId);
        Map<String, String> map = new HashMap<>();
        // The user's sign is sent in the ASPXAUTH header; concatenation with an empty string turns
        // a null sign into the text "null" rather than failing.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        // doAsync returns at once; the course opens later from onSuccess.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params)
                .addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failed request is only logged, so the tap has no visible effect.
                LogUtils.e("GetCourseDetail", info.getRetDetail());
            }

            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                String result = info.getRetDetail();
                LogUtils.e("GetCourseDetail", result);
                // A body that is not a JSON object makes the constructor throw JSONException,
                // which leaves onSuccess without opening anything.
                JSONObject jsonObject = new JSONObject(result);
                // optString yields an empty string for a missing Type, so only an explicit "1"
                // counts as success; any other value is ignored silently.
                if ("1".equals(jsonObject.optString("Type"))) {
                    // getJSONObject throws if Data is missing or not an object, so toplayVideo is
                    // reached only with a parsed course.
                    JSONObject object = jsonObject.getJSONObject("Data");
                    CourseInfo courseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                    toplayVideo(courseInfo);
                }
            }
        });
    }
}
