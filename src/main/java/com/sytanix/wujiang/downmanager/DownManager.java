/*
 * Starts and pauses file downloads through the xUtils HTTP client and keeps each DownFileInfo in
 * step with three stores, all under the key course name plus downName. MyApplication.downMap holds
 * the info object, MyApplication.downloadInfoMap holds the request's Cancelable handle, and
 * DownFileDao holds the database row. download() registers a row, then treats an existing file as
 * already finished; otherwise it queues a GET whose callbacks update the info, save it and refresh
 * the registered adapters. pause() cancels through the stored handle, and the request's
 * onCancelled callback then records the paused state.
 */
package com.sytanix.wujiang.downmanager;

import android.text.TextUtils;
import android.text.format.Formatter;

import com.minovio.util.ServerAddress;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.adapter.DownNodeAdapter;
import com.sytanix.wujiang.adapter.Down_SwipeAdapter;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.db.DownFileDao;
import com.sytanix.wujiang.utils.Filehelper;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownManager {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one executor and
     * one pair of adapters.
     */
    private static DownManager mInstance = new DownManager();
    private DownNodeAdapter downNodeAdapter;
    private Down_SwipeAdapter downloadCourseAdapter;
    /**
     * xUtils priority executor with a pool size of 1, so queued downloads run one at a time and
     * the rest wait their turn.
     */
    private PriorityExecutor executor = new PriorityExecutor(1, true);
    /**
     * State codes are stored in DownFileInfo.state and saved to the database with it.
     */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_FINISH = 4;
    public static final int STATE_ERROR = 5;
    private DownFileDao downFileDao;
    public static DownManager getInstance() {
        return mInstance;
    }

    private DownManager() {
        downFileDao = new DownFileDao();
    }

    /**
     * Expects sdPath, downName, courseName and downloadUrl to be set on the info, as the
     * three-argument DownFileInfo constructor does.
     */
    public void download(final DownFileInfo downloadInfo) {
        downFileDao = new DownFileDao();
        downloadInfo.setState(STATE_DOWNLOADING);
        String extensionName = Filehelper.getInstance().getExtensionName(downloadInfo.getDownloadUrl());
        // Example: if sdPath is ".../Math", downName is "n7" and the extension helper yields
        // "mp4", the file path is ".../Math/n7.mp4".
        final String filepath = downloadInfo.getSdPath() + "/"+ downloadInfo.getDownName() +"."+extensionName;

        // A row is added only when none exists for the key and a user name is present; the update
        // calls further down run either way.
        DownFileInfo downFileInfo = downFileDao.findDownFileInfo(downloadInfo.getCourseName() + downloadInfo.getDownName());
        if(downFileInfo==null&&!TextUtils.isEmpty(User.getInstance().getUserName())){
            downFileDao.addDownFileInfo(User.getInstance().getUserName(), downloadInfo.getCourseName(),
                    downloadInfo.getCourseName()+downloadInfo.getDownName(), downloadInfo);
        }
        // A file already at the target path counts as complete: both sizes get the file's size
        // string, progress becomes 100 and no request is sent.
        boolean fileIsExists = Filehelper.getInstance().fileIsExists(filepath);
        if (fileIsExists) {
            String FilesSize = Filehelper.getInstance().getFileOrFilesSize(filepath);
            downloadInfo.setCurrentLength(FilesSize);
            downloadInfo.setSize(FilesSize);
            downloadInfo.setState(STATE_FINISH);
            downloadInfo.setProgress(100);
            downFileDao.updateDownFileInfo(downloadInfo.getCourseName()+downloadInfo.getDownName(),downloadInfo);
            MyApplication.downMap.put(downloadInfo.getCourseName() + downloadInfo.getDownName(), downloadInfo);
            if (getAdapter() != null)
                downNodeAdapter.notifyDataSetChanged();
        } else {
            // Putting the entry in downMap before the request starts lets the UI see it with
            // STATE_DOWNLOADING right away.
            MyApplication.downMap.put(downloadInfo.getCourseName() + downloadInfo.getDownName(), downloadInfo);
            RequestParams params = new RequestParams(ServerAddress.of(downloadInfo.getDownloadUrl()));
            // 设置保存路径
            params.setSaveFilePath(filepath);
            params.setAutoRename(true);
            //设置是否第一次继续下载
            params.setAutoResume(true);
            //在收到网络返回后状态，立即取消
            params.setCancelFast(true);
//设置没延时刷新频率
            params.setLoadingUpdateMaxTimeSpan(600);
            // Sends the request through the shared single-thread executor instead of the client's
            // default one.
            params.setExecutor(executor);
            Callback.Cancelable cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // 下载成功
                    downloadInfo.setState(STATE_FINISH);
                    // size already holds the total formatted by the last onLoading, so copying it
                    // makes the current and total figures match.
                    downloadInfo.setCurrentLength(downloadInfo.getSize());
                    downloadInfo.setProgress(100);
                    MyApplication.downMap.put(downloadInfo.getCourseName() + downloadInfo.getDownName(), downloadInfo);
                    downFileDao.updateDownFileInfo(downloadInfo.getCourseName()+downloadInfo.getDownName(),downloadInfo);
                    if (getAdapter() != null)
                        downNodeAdapter.notifyDataSetChanged();
                    // Success is the only outcome that also refreshes the course-level adapter.
                    if (downloadCourseAdapter != null) {
                        downloadCourseAdapter.notifyDataSetChanged();
                    }
                    LogUtils.e("onSuccess", downloadInfo.toString());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // 下载失败.
                    downloadInfo.setState(STATE_ERROR);
                    MyApplication.downMap.put(downloadInfo.getCourseName() + downloadInfo.getDownName(), downloadInfo);
                    // Dropping the handle on error lets a later download() call for the same key
                    // store a new one.
                    MyApplication.downloadInfoMap.remove(downloadInfo.getCourseName() + downloadInfo.getDownName());
                    downFileDao.updateDownFileInfo(downloadInfo.getCourseName()+downloadInfo.getDownName(),downloadInfo);
                    if (getAdapter() != null)
                        downNodeAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    //停止下载
                    LogUtils.e("onCancelled", downloadInfo.toString());
                    // Reached after pause() cancels the request; pause() itself removes the
                    // handle, so this callback does not.
                    downloadInfo.setState(STATE_PAUSE);
                    MyApplication.downMap.put(downloadInfo.getCourseName() + downloadInfo.getDownName(), downloadInfo);
                    downFileDao.updateDownFileInfo(downloadInfo.getCourseName()+downloadInfo.getDownName(),downloadInfo);
                    if (getAdapter() != null)
                        downNodeAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinished() {
                    // 完成(成功或失败)
                }

                @Override
                public void onWaiting() {
                    //等待下载中
                }

                @Override
                public void onStarted() {
                    //开始下载
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    //下载过程
                    downloadInfo.setState(STATE_DOWNLOADING);
                    // Example: current 2,500,000 and total 10,000,000 give 25.0, stored as
                    // progress 25.
                    float percent = current * 100.0F / total;
                    downloadInfo.setProgress((int) percent);
                    // Turns byte counts into localized, readable size text using the application
                    // context.
                    String currentSize = Formatter.formatFileSize(MyApplication.getContext(), current);
                    String totalSize = Formatter.formatFileSize(MyApplication.getContext(), total);
                    downloadInfo.setCurrentLength(currentSize);
                    downloadInfo.setSize(totalSize);

                    MyApplication.downMap.put(downloadInfo.getCourseName() + downloadInfo.getDownName(), downloadInfo);

                    // Saves the entry to the database on every progress update, not only when the
                    // download ends.
                    downFileDao.updateDownFileInfo(downloadInfo.getCourseName()+downloadInfo.getDownName(),downloadInfo);
                    if (getAdapter() != null)
                        downNodeAdapter.notifyDataSetChanged();
                }
            });
            // Keeps only the first handle stored for a key, so pause() cancels that handle.
            if (!MyApplication.downloadInfoMap.containsKey(downloadInfo.getCourseName() + downloadInfo.getDownName())) {
                MyApplication.downloadInfoMap.put(downloadInfo.getCourseName() + downloadInfo.getDownName(), cancelable);
                LogUtils.e("downloadInfoMap", "put==" + downloadInfo.getCourseName() + downloadInfo.getDownName());
            }
        }
    }


    /**
     * Changes no state directly: cancelling leads to onCancelled, which sets STATE_PAUSE and saves
     * it. If no handle is stored for the key, this only writes to the log.
     */
    public void pause(DownFileInfo downloadInfo) {
        Callback.Cancelable cancelable = MyApplication.downloadInfoMap.get(downloadInfo.getCourseName() + downloadInfo.getDownName());
        LogUtils.e("pause", downloadInfo.getCourseName() + downloadInfo.getDownName());
        if (cancelable != null) {
            cancelable.cancel();
            MyApplication.downloadInfoMap.remove(downloadInfo.getCourseName() + downloadInfo.getDownName());
        }
        LogUtils.e("downloadInfoMap", "remove==下载数" + MyApplication.downloadInfoMap.size());
    }

    /**
     * Callbacks refresh this adapter only while it is set; while it is null, updates reach the
     * maps and the database but not the screen.
     */
    public void setAdapter(DownNodeAdapter adapter) {
        this.downNodeAdapter = adapter;
    }

    public DownNodeAdapter getAdapter() {
        return downNodeAdapter;
    }

    public void setDownCourseAdapter(Down_SwipeAdapter adapter) {
        this.downloadCourseAdapter = adapter;
    }

    public Down_SwipeAdapter getDownCourseAdapter() {
        return downloadCourseAdapter;
    }

}
