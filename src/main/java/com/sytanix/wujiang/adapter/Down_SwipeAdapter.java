/*
 * Shows downloaded courses as swipeable rows, each with its download count, progress text and a
 * downloading or paused icon. The download count comes from files in the course folder under
 * AppConstants.downrootPath, and the expected total comes from the course type. The status comes
 * from getDownLoadStatus, which reads MyApplication.downMap first and falls back to DownFileDao,
 * caching what it finds. An isShow flag switches the rows between two behaviours: opening
 * DownNodeActivity, or toggling a checkbox that reports to CheckInterface. Swipe delete clicks go
 * to onSwipeListener.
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

import com.bumptech.glide.Glide;
import com.sytanix.wujiang.AppConstants;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.DownNodeActivity;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.NodeBean;
import com.sytanix.wujiang.db.DownFileDao;
import com.sytanix.wujiang.db.DownFinishCourseDao;
import com.sytanix.wujiang.downmanager.DownFileInfo;
import com.sytanix.wujiang.downmanager.DownManager;
import com.sytanix.wujiang.utils.Filehelper;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */
public class Down_SwipeAdapter extends RecyclerView.Adapter<Down_SwipeAdapter.DownLoadHolder> {

    /**
     * Replaced in the constructor by the caller's list, so the adapter reads that same list and
     * sees whatever the caller changes in it.
     */
    private List<CourseInfo> mDatas=new ArrayList<>();
    private Context mContext;
    private onSwipeListener mOnSwipeListener;
    /**
     * Applied to every row's SwipeMenuLayout on each bind, so a change through setSwipeEnable
     * reaches all rows once they rebind.
     */
    private boolean SwipeEnable = true;
    /**
     * Selection mode: when true, rows show a checkbox and a content click toggles it instead of
     * opening the course.
     */
    private boolean isShow=false;
    private CheckInterface checkInterface;
    /**
     * Records the courses whose downloads have been counted as complete; onBindViewHolder adds to
     * it.
     */
    private DownFinishCourseDao downFinishCourseDao;//完成课程
    /**
     * Backing store for DownFileInfo lookups that miss the in-memory MyApplication.downMap.
     */
    private DownFileDao downFileDao;

    public Down_SwipeAdapter(Context context, List<CourseInfo> data){
        this.mContext=context;

        mDatas=data;
        downFinishCourseDao=new DownFinishCourseDao();
        downFileDao=new DownFileDao();
    }
    @Override
    public DownLoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false);
        DownLoadHolder holder=new  DownLoadHolder( view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DownLoadHolder holder, final int position) {
        ((SwipeMenuLayout)holder.itemView).setIos(false).setSwipeEnable(SwipeEnable);
        // Position indexes mDatas directly, since this adapter has no header or footer rows.
        final CourseInfo courseInfo = mDatas.get(position);
        holder.down_title.setText(courseInfo.getCourseName());
        holder.down_teacher.setText("讲师: " + courseInfo.getTeacherName());
        // A decimal score is cut at the dot, and a percent sign is added, so "45.67" shows as
        // "学习进度:45%". A score without a dot, or a null one, is shown raw with no percent sign.
        if (courseInfo.getBrowseScore()!=null&&courseInfo.getBrowseScore().contains(".")){
            String[] split = courseInfo.getBrowseScore().split("\\.");
            String browseScore = split[0];
            holder.down_progress.setText("学习进度:"+browseScore+"%");
        }else {
            holder.down_progress.setText("学习进度:"+courseInfo.getBrowseScore());
        }
        holder.down_credithour.setText(courseInfo.getCredit() + "学分");
        Glide.with(mContext).load(courseInfo.getCourseImg()).error(R.mipmap.video_no_img).crossFade().into(holder.down_image);
        //数量
        String path = AppConstants.downrootPath+"/" + courseInfo.getCourseName();
        // With an extension, Filehelper counts against that extension; without one, it counts
        // against "tmp". Both counts look in the folder named after the course.
        String extensionName = courseInfo.getExtensionName();
        int downnum = 0;
        if (extensionName!=null){
            downnum  = Filehelper.getInstance().GetMp4Num(path, extensionName);
        }else {
            downnum = Filehelper.getInstance().GetNotTempNum(path, "tmp");
        }
        // Expected file count: 1 for an Mp4 course, the node count for JYAicc, and 0 for any other
        // type or for a null node list.
        int resnum = 0;
        if ("Mp4".equals(courseInfo.getCourseType())){
            resnum = 1;
        }else if ("JYAicc".equals(courseInfo.getCourseType())){
            List<NodeBean> nodeList = courseInfo.getNodeList();
            if (nodeList != null) {
                resnum = nodeList.size();
            }
        }
        String trueNum = downnum+ "/" + resnum+"";
        holder.down_fileNum.setText("已下载: " +trueNum);

        // 下载状态
        int downLoadStatus = getDownLoadStatus(courseInfo);
        //完成
        if(downnum==resnum&&resnum!=0){
            boolean finishCourse = downFinishCourseDao.findFinishCourse(courseInfo.getCourseId());
            if(!finishCourse){
                downFinishCourseDao.addFinishCourse(courseInfo.getCourseId());
            }
            holder.down_fileNum.setText("下载完成");
            holder.down_state_bg.setVisibility(View.GONE);
            holder.down_state.setVisibility(View.GONE);
        }else if (downnum != resnum&&resnum!=0){
            holder.down_state_bg.setVisibility(View.VISIBLE);
            holder.down_state.setVisibility(View.VISIBLE);
            LogUtils.e("下载状态"+downLoadStatus);
            if (downLoadStatus == DownManager.STATE_DOWNLOADING){
                holder.down_state.setImageResource(R.mipmap.state_downing);
            }else if (downLoadStatus == DownManager.STATE_PAUSE){
                holder.down_state.setImageResource(R.mipmap.state_pause);
            }
        }

        // In selection mode the checkbox mirrors courseInfo.isChoosed(). A direct tap passes the
        // new checked state to checkInterface; the adapter does not write it back to courseInfo.
        if(isShow){
            holder.download_ck.setVisibility(View.VISIBLE);
            holder.download_ck.setChecked(courseInfo.isChoosed());
            holder.download_ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkInterface != null) {
                        checkInterface.checkGroup(position, ((CheckBox)v).isChecked());
                        LogUtils.e("check",position+"__"+((CheckBox)v).isChecked());
                    }
                }
            });
        }else {
            holder.download_ck.setVisibility(View.GONE);
        }

        holder.download_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSwipeListener!=null) {
                    mOnSwipeListener.onDel(position);
                }
            }
        });
        holder.download_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Outside selection mode the whole CourseInfo is passed as a Serializable extra
               // under "CourseListInfo". Inside it, the content area flips the checkbox and
               // reports the new state, so the row acts like the checkbox.
               if(!isShow){
                   Intent intent = new Intent(mContext, DownNodeActivity.class);
                   Bundle bundle=new Bundle();
                   bundle.putSerializable("CourseListInfo",  courseInfo);
                   intent.putExtras(bundle);
                   mContext.startActivity(intent);
               }else {
                   if (checkInterface != null) {
                       boolean isChecked = !holder.download_ck.isChecked();
                       holder.download_ck.setChecked(isChecked);
                       checkInterface.checkGroup(position, isChecked);
                       LogUtils.e("download_content",position+"__"+isChecked);
                   }

               }
            }
        });
        if ("Mp4".equals(courseInfo.getCourseType())) {
            holder.down_imagetype.setText("MP4");
            holder.down_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
        } else if ("JYAicc".equals(courseInfo.getCourseType())) {
            holder.down_imagetype.setText("精品");
            holder.down_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the child views of item_download. The root view must be a SwipeMenuLayout, because
     * onBindViewHolder casts itemView to it.
     */
    class DownLoadHolder extends RecyclerView.ViewHolder{
        CheckBox download_ck;
        ImageView down_image;
        TextView down_title;
        TextView down_teacher;
        TextView down_progress;
        TextView down_credithour;
        TextView download_del;
        LinearLayout download_content;
        TextView down_fileNum;
        View down_state_bg;
        ImageView down_state;
        TextView down_imagetype;
        public DownLoadHolder(View itemView) {
            super(itemView);
            download_ck= (CheckBox) itemView.findViewById(R.id.download_ck);
            down_image= (ImageView) itemView.findViewById(R.id.down_image);
            down_title= (TextView) itemView.findViewById(R.id.down_title);
            down_teacher= (TextView) itemView.findViewById(R.id.down_teacher);
            down_progress= (TextView) itemView.findViewById(R.id.down_progress);
            down_credithour= (TextView) itemView.findViewById(R.id.down_credithour);
            download_del= (TextView) itemView.findViewById(R.id.download_del);
            download_content= (LinearLayout) itemView.findViewById(R.id.download_content);
            down_fileNum= (TextView) itemView.findViewById(R.id.down_fileNum);
            down_state_bg=  itemView.findViewById(R.id.down_state_bg);
            down_state= (ImageView) itemView.findViewById(R.id.down_state);
            down_imagetype = (TextView) itemView.findViewById(R.id.download_imagetype);
        }
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener onDelListener) {
        this.mOnSwipeListener = onDelListener;
    }
    public interface onSwipeListener{
        void onDel(int pos);
    }
    /**
     * Rebinds every row so the new swipe setting is applied at once.
     */
    public void setSwipeEnable(boolean enable){
        this.SwipeEnable=enable;
        notifyDataSetChanged();
    }
    /**
     * Rebinds every row so the checkboxes and click behaviour switch with the mode.
     */
    public void isShow(boolean show){
        this.isShow=show;
        notifyDataSetChanged();
    }
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         *
         * @param groupPosition 组元素位置
         * @param isChecked 组元素选中与否
         */
        void checkGroup(int groupPosition, boolean isChecked);
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    /**
     * Starts from STATE_DOWNLOADING. An Mp4 course takes the state of its single record, or
     * STATE_PAUSE when no record exists. A JYAicc course stays downloading only if some node is
     * downloading or waiting. Every other case, including other course types and a null node list,
     * returns STATE_PAUSE.
     */
    private int getDownLoadStatus(CourseInfo courseInfo){
        int downLoadStatus = DownManager.STATE_DOWNLOADING;
        if ("Mp4".equals(courseInfo.getCourseType())) {
            // The Mp4 key is the course name written twice. A miss is looked up in the DAO, and
            // the result, even null, is put into downMap.
            DownFileInfo downFileInfo = MyApplication.downMap.get(courseInfo.getCourseName() + courseInfo.getCourseName());
            if (downFileInfo == null){
                downFileInfo = downFileDao.findDownFileInfo(courseInfo.getCourseName() + courseInfo.getCourseName());
                MyApplication.downMap.put(courseInfo.getCourseName() + courseInfo.getCourseName(), downFileInfo);
            }
            downLoadStatus = downFileInfo == null ? DownManager.STATE_PAUSE : downFileInfo.getState();
        } else {
            boolean isdown = false;
            if ("JYAicc".equals(courseInfo.getCourseType())) {
                List<NodeBean> nodeList = courseInfo.getNodeList();
                if (nodeList!=null){
                    for (int i = 0; i < nodeList.size(); i++) {
                        NodeBean nodeBean = nodeList.get(i);
                        // Node records are keyed by course name plus node id. Each miss is loaded
                        // from the DAO and cached the same way as for Mp4.
                        DownFileInfo downFileInfo = MyApplication.downMap.get(courseInfo.getCourseName() + nodeBean.getNodeId());
                        if (downFileInfo == null){
                            downFileInfo = downFileDao.findDownFileInfo(courseInfo.getCourseName() + nodeBean.getNodeId());
                            MyApplication.downMap.put(courseInfo.getCourseName() + nodeBean.getNodeId(), downFileInfo);
                        }
                        if (downFileInfo!=null){
                            int state = downFileInfo.getState();
                            // Waiting counts as active, and the loop stops at the first active
                            // node.
                            if (state == DownManager.STATE_DOWNLOADING||state==DownManager.STATE_WAITING){
                                isdown = true;
                                break;
                            }
                        }

                    }
                }
            }
            if (!isdown){
                downLoadStatus = DownManager.STATE_PAUSE;
            }
        }
        return downLoadStatus;
    }
}
