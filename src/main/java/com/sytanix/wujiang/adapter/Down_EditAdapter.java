/*
 * Lists downloaded courses with title, teacher, score, credit and cover image, and supports an
 * edit mode. isShow(boolean) flips one flag and rebinds all rows. The flag decides whether each
 * row shows its checkbox and whether tapping the row layout opens DownNodeActivity for that
 * course. Checkbox taps go to the registered CheckInterface as a row position and the checkbox's
 * checked state.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.DownNodeActivity;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class Down_EditAdapter extends RecyclerView.Adapter<Down_EditAdapter.DownLoadHolder> {
    private Context mContext;
    /**
     * The constructor replaces this field with the caller's list.
     */
    private List<CourseInfo> mDatas = new ArrayList<>();
    private CheckInterface checkInterface;

    /**
     * One flag drives two behaviours: checkbox visibility and whether a row tap opens the course's
     * download list.
     */
    private boolean isShow = false;


    public Down_EditAdapter(Context mContext, List<CourseInfo> list) {
        this.mContext = mContext;
        this.mDatas = list;
    }


    /**
     * The host implements this to track which rows are selected. The groupPosition it receives is
     * the adapter position captured at bind time.
     */
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         *
         * @param groupPosition 组元素位置
         * @param isChecked     组元素选中与否
         */
        void checkGroup(int groupPosition, boolean isChecked);
    }


    @Override
    public DownLoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false);
        return new DownLoadHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final DownLoadHolder holder, final int position) {
        final CourseInfo courseInfo = mDatas.get(position);
        holder.down_title.setText(courseInfo.getCourseName());
        holder.down_teacher.setText(courseInfo.getTeacherName());
        holder.down_progress.setText(courseInfo.getBrowseScore());
        holder.down_credithour.setText(courseInfo.getCredit());
        // The cover image is loaded from the course's image URL through the GlideOptions helper.
        GlideOptions.displayByUrl(mContext,courseInfo.getCourseImg(),holder.down_image);
        // Visibility is set on every bind because recycled holders keep the state of the row they
        // showed before.
        if (isShow) {
            holder.down_ck.setVisibility(View.VISIBLE);
        } else {
            holder.down_ck.setVisibility(View.GONE);
        }
        holder.down_ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInterface != null) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked here
                    // is the new state.
                    checkInterface.checkGroup(position, ((CheckBox) v).isChecked());
                }
            }
        });
        holder.download_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows open the detail screen only while isShow is true, and outside that mode
                // taps on the layout do nothing.
                if (isShow){
                    Intent intent = new Intent(mContext, DownNodeActivity.class);
                    Bundle bundle = new Bundle();
                    // The course is passed whole as a Serializable extra under the key
                    // "CourseListInfo".
                    bundle.putSerializable("CourseListInfo", courseInfo);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Every row must be rebound to show or hide its checkbox, so the whole data set is notified.
     */
    public void isShow(boolean show) {
        isShow = show;
        notifyDataSetChanged();
    }


    /**
     * If none is set, checkbox taps still toggle the box but nobody is told.
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    /**
     * Holds the views of one course row, found once when the holder is created.
     */
    class DownLoadHolder extends RecyclerView.ViewHolder {
        ImageView down_image;
        CheckBox down_ck;
        TextView down_title;
        TextView down_teacher;
        TextView down_progress;
        TextView down_credithour;
        LinearLayout download_layout;


        public DownLoadHolder(View view) {
            super(view);
            down_ck = (CheckBox) view.findViewById(R.id.download_ck);
            down_image = view.findViewById(R.id.down_image);
            down_title = view.findViewById(R.id.down_title);
            down_teacher = view.findViewById(R.id.down_teacher);
            down_progress = view.findViewById(R.id.down_progress);
            down_credithour = view.findViewById(R.id.down_credithour);
            download_layout=view.findViewById(R.id.download_layout);

        }
    }
}
