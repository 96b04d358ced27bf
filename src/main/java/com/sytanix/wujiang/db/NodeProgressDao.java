/*
 * Keeps per-video playback progress in nodeProgressTable, with rows keyed by courseId and videoID.
 * Every method is synchronized on the instance, so calls through one DAO object run one at a time;
 * separate instances do not block each other. If no user name was known at construction, helper is
 * null: add and update then do nothing and the lookup returns -1.
 */
package com.sytanix.wujiang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sytanix.wujiang.bean.User;

/**
 * 多视频时间点标识NodeProgressDao类
 * 上传线程也会调用：每次先acquireReference，finally中的close只释放这一引用，其他Dao关闭数据库时不会关掉这里正在用的
 */

public class NodeProgressDao {
    private BaseDBHelper helper;

    String nodeProgress = "create table nodeProgressTable(_id integer primary key autoincrement," +
            "userId varchar(50),videoName varchar(50),videoID varchar(50),progress varchar(50))";

    public NodeProgressDao() {
        if (User.getInstance().getUserName() != null) {
            this.helper = BaseDBHelper.getinstance();
        }
    }

    /**
     * 添加视频播放进度
     */
    public synchronized void addNodeProgress(String userId,
                                String courseId, String videoID, int progress) {
        if (helper != null) {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            db.acquireReference();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            try {
                values.put("userId", userId);
                values.put("courseId", courseId);
                values.put("videoID", videoID);
                values.put("progress", progress);
                db.insert("nodeProgressTable", null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            Log.e("添加node视频进度", videoID + ":" + progress);
        }
    }


    /**
     * 查询视频播放进度
     */
    public synchronized int findNodeProgress(String courseId, String videoID) {
        Cursor cursor = null;
        int progress = -1;
        if (this.helper == null) {
            progress = -1;
        } else {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            db.acquireReference();
            try {
                cursor = db.query("nodeProgressTable", new String[]{"progress"},
                        "videoID= ? and courseId=?", new String[]{videoID, courseId},
                        null,
                        null, null);
                while (cursor.moveToNext()) {
                    progress = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (cursor != null)
                    cursor.close();
            }
            Log.e("查询node视频进度", videoID + ":" + progress);
        }
        return progress;
    }


    /**
     * 更新视频播放进度
     */
    public synchronized void updateNodeProgress(String courseId,String videoID, int newProgress) {
        SQLiteDatabase db;
        if (helper == null) {
        } else {
            db = this.helper.getWritableDatabase();
            db.acquireReference();
            try {
                ContentValues values = new ContentValues();
                values.put("userId", User.getInstance().getUserName());
                values.put("progress", newProgress);
                db.update("nodeProgressTable", values, "videoID=? and courseId=? "  ,
                        new String[] {videoID,courseId} );
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            Log.e("更新node视频进度", videoID + ":" + newProgress);
        }
    }
}
