/*
 * Shows the download entries of one course, each with its size, progress and a start/pause button.
 * Each row prefers the live download record in MyApplication.downMap, keyed by course name plus
 * download name, and falls back to zeros when there is none. The button pauses a downloading or
 * waiting entry and resumes a paused one. Each toggle writes the new state back into downMap,
 * calls the DownManager singleton and tells the host activity to update its start-all control.
 * Tapping a row opens playback when the local file exists or a network is available. The context
 * is cast to DownNodeActivity, so the adapter must be created with that activity.
 */
package com.sytanix.wujiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.DownNodeActivity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.db.DownCourseIndoDao;
import com.sytanix.wujiang.db.DownFileDao;
import com.sytanix.wujiang.downmanager.DownFileInfo;
import com.sytanix.wujiang.downmanager.DownManager;
import com.sytanix.wujiang.utils.Filehelper;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

public class DownNodeAdapter extends RecyclerView.Adapter<DownNodeAdapter.DownNoadHolder> {

    private Context mContext;

    /**
     * The constructor overwrites this field with the caller's list.
     */
    private List<DownFileInfo> mDatas = new ArrayList<>();

    private DownFileDao downFileDao;


    /**
     * Only its course id is used: a row tap reloads the stored course record through
     * downCourseIndoDao.
     */
    private CourseInfo courseInfo;

    private  DownCourseIndoDao downCourseIndoDao;

    public DownNodeAdapter(Context mContext, CourseInfo downCourseInfo, List<DownFileInfo> list, DownFileDao downFileDao,DownCourseIndoDao downCourseIndoDao) {
        this.mContext = mContext;
        this.mDatas = list;
        this.courseInfo=downCourseInfo;
        this.downFileDao=downFileDao;
        this.downCourseIndoDao=downCourseIndoDao;
    }


    @Override
    public DownNoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_downnoad_adapter, parent, false);

        return new DownNoadHolder(view);
    }

    @Override
    public void onBindViewHolder(final DownNoadHolder holder, final int position) {
        final DownFileInfo downInfo = mDatas.get(position);
        holder.downnode_title.setText(downInfo.getNodeName());
        // These values from the list entry are placeholders, and both branches below overwrite the
        // size and progress texts.
        holder.downnode_currentsize.setText(downInfo.getCurrentLength());
        holder.downnode_totalsize.setText(downInfo.getSize());
        holder.downnode_progress.setText(downInfo.getProgress() + "");
        //处理正在下载的进度
        //从全局的下载信息中查找
        DownFileInfo downFileInfo = MyApplication.downMap.get(downInfo.getCourseName() + downInfo.getDownName());
        // The key joins course name and download name with nothing between them, so "Math" plus
        // "ch1" gives "Mathch1". The click handler uses the same key to read and write this map.
        if (downFileInfo != null) {
            //判断状态
            int progress = downFileInfo.getProgress();
            holder.downnode_progressbar.setProgress(progress);
            holder.downnode_progress.setText(progress + "%");
            holder.downnode_currentsize.setText(downFileInfo.getCurrentLength());
            holder.downnode_totalsize.setText(downFileInfo.getSize());
            int state = downFileInfo.getState();
            // The icon shows the action the button will take: pause while downloading, start while
            // paused or waiting.
            if (state == DownManager.STATE_DOWNLOADING) {
                holder.downnode_bt.setImageResource(R.mipmap.download_pause);
                holder.downnode_bt.setEnabled(true);
            }
            if (state == DownManager.STATE_PAUSE || state == DownManager.STATE_WAITING) {
                holder.downnode_bt.setImageResource(R.mipmap.download_start);
                holder.downnode_bt.setEnabled(true);
            }
            // A finished row gets a disabled button. Every bind of a finished row calls
            // hideAllStartLayout on the host activity again.
            if (state == DownManager.STATE_FINISH) {
//                單個item下載完成的時候恢復全部開始的狀態
                holder.downnode_bt.setImageResource(R.mipmap.downlaod_finish);
                holder.downnode_bt.setEnabled(false);
                ((DownNodeActivity) mContext).hideAllStartLayout();
            }

        } else {
            // A missing map entry means no live download, so the row shows zeros and an enabled
            // start button.
            holder.downnode_progressbar.setProgress(0);
            holder.downnode_progress.setText("0%");
            holder.downnode_currentsize.setText("0M");
            holder.downnode_totalsize.setText("0M");
            holder.downnode_bt.setImageResource(R.mipmap.download_start);
            holder.downnode_bt.setEnabled(true);
        }



        holder.downnode_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read again from the list at the position captured when the row was
                // bound.
                DownFileInfo DownFile = mDatas.get(position);
                //先看看全局的Map里面是否存在了
                DownFileInfo tempDownFile=MyApplication.downMap.get(DownFile.getCourseName() + DownFile.getDownName());
                // Without a live record, the list entry's own stored state decides which branch
                // runs.
                if(null==tempDownFile){
                    tempDownFile=DownFile;
                }
//                判断应该是开始还是暂停
                if (tempDownFile.getState() == DownManager.STATE_DOWNLOADING || tempDownFile.getState() == DownManager.STATE_WAITING) {
                    LogUtils.e("下载","pause");
                    //大的前提是正在下载
                    tempDownFile.setState(DownManager.STATE_PAUSE);
                    //暂停下载时
//                    更新全局状态
                    MyApplication.downMap.put(tempDownFile.getCourseName() + tempDownFile.getDownName(), tempDownFile);
                    // The empty string sent to the activity changes its start-all label after a
                    // pause.
                    DownManager.getInstance().pause(tempDownFile);
                    ((DownNodeActivity) mContext).updateAllStart("");
                }
                else  if(tempDownFile.getState() == DownManager.STATE_PAUSE){

                    // Only a paused entry is restarted. A finished entry matches neither branch,
                    // so a tap on it does nothing.
                    LogUtils.e("下载","start");
//                    大的前提是正在暂停
                    tempDownFile.setState(DownManager.STATE_DOWNLOADING);
                    MyApplication.downMap.put(tempDownFile.getCourseName() + tempDownFile.getDownName(), tempDownFile);
                    DownManager.getInstance().download(tempDownFile);
                    ((DownNodeActivity) mContext).updateAllStart("全部暂停");
                }

            }
        });

        // Row taps open playback instead of changing the download.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownFileInfo DownFile = mDatas.get(position);
                LogUtils.e("播放",position+"downInfo" + downInfo.getDownName() + "DownFile1" + DownFile.getDownName());
//                判断本地文件是否存在或网络是否可用
                String extensionName = Filehelper.getInstance().getExtensionName(DownFile.getDownloadUrl());
                // The path is the SD directory, then the download name, then the extension taken
                // from the URL. If getExtensionName gives mp4 for an entry with sdPath /sd/c and
                // name n1, the path is /sd/c/n1.mp4.
                String nativeFilePath = DownFile.getSdPath() + "/" + DownFile.getDownName() +"."+ extensionName;
                Log.e("nativeFilePath",nativeFilePath);
                // The course record is reloaded by id so the player gets the stored course info
                // and not the one passed to the constructor.
                CourseInfo courseInfo1=downCourseIndoDao.findCourseInfo(courseInfo.getCourseId());
                // Playback needs the local file or a network status above zero, and otherwise the
                // tap is ignored silently.
                if (Filehelper.getInstance().fileIsExists(nativeFilePath) || NetworkStatus.getNetWorkStatus(mContext) > 0) {
                    Intent intent = new Intent(MyApplication.getContext(), PlayVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", courseInfo1);
                    // The row position is passed as NODEPOSITION together with the course id, and
                    // the course itself goes in the bundle under "info".
                    intent.putExtra("NODEPOSITION", position);
                    intent.putExtra("CourseId", courseInfo1.getCourseId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }



            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per download entry, with no header or footer.
        return mDatas.size();
    }

    /**
     * Holds the button, texts and progress bar of one download row, found once so rebinding skips
     * the view lookups.
     */
    class DownNoadHolder extends RecyclerView.ViewHolder {
        ImageView downnode_bt;
        TextView downnode_title;
        TextView downnode_currentsize;
        TextView downnode_totalsize;
        TextView downnode_progress;
        ProgressBar downnode_progressbar;

        public DownNoadHolder(View view) {
            super(view);
            downnode_bt = view.findViewById(R.id.downnode_bt);
            downnode_title = view.findViewById(R.id.downnode_title);
            downnode_currentsize = view.findViewById(R.id.downnode_currentsize);
            downnode_totalsize = view.findViewById(R.id.downnode_totalsize);
            downnode_progress = view.findViewById(R.id.downnode_progress);
            downnode_progressbar = view.findViewById(R.id.downnode_progressbar);
        }
    }
}
