/*
 * Keeps resume points for multi-video courses in nodeSaveTable, one row per courseId and nodeId
 * holding a position, a Data string and an isOffline flag. insertVedioProgress always adds a row,
 * updateVedioProgress only changes rows that exist, and isExite reports whether such a row is
 * there. findCourselist and the one-argument deleteofflineInfo work on every row that carries a
 * given isOffline value. If helper is null, the writers do nothing, findCourselist returns null,
 * findPosition returns -1 and isExite returns false.
 */
package com.sytanix.wujiang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 意义：记录多视频播放时间点与视频id，供下次续播使用
 * userId 用户id
 * Data 日期
 * courseId 课程id
 * nodeId 视频nodeid
 * nodePosition 时间点
 */

public class NodeSaveDao {
    String nodeSave = "create table nodeSaveTable(_id integer primary key autoincrement," +
            "userId varchar(50), courseId varchar(50), " +
            "nodeId varchar(50), nodePosition varchar(200), " +
            "Data varchar(200)," +
            "nodeList varchar(50)," +
            "isOffline varchar(50) " +
            ")";
    private BaseDBHelper helper;


    public NodeSaveDao() {
        if (User.getInstance().getUserName() != null) {
            this.helper = BaseDBHelper.getinstance();
        }
    }

    /**
     * 意义：利用数据库保存记录多视频播放时间点与视频id
     */
    public void insertVedioProgress(String userId, String courseId, String nodeId,
                                    int nodePositon, String Data, String isOffline) {
        SQLiteDatabase db;
        if (helper == null) {
        } else {
            db = this.helper.getWritableDatabase();
            // 开启事务
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("userId", userId);
                values.put("courseId", courseId);
                values.put("nodeId", nodeId);
                values.put("nodePosition", nodePositon);
                values.put("Data", Data);
                values.put("isOffline", isOffline);
                // The transaction is committed only if insert did not throw. endTransaction in
                // finally rolls back otherwise.
                db.insert("nodeSaveTable", null, values);
                db.setTransactionSuccessful();
                LogUtils.e("insertVedioProgress", courseId + ":" + nodeId + ":" + Data + ":" + isOffline);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
            LogUtils.e("insertVedioProgress", Data);
        }
    }

    /**
     * 意义：多视频播放时间点存放数据库后修改,根据课程id，视频id修改进度与更新时间
     */
    public void updateVedioProgress(String courseId, String nodeId,
                                    int nodePositon, String Data, String isOffline) {
        SQLiteDatabase db;
        if (helper == null) {
        } else {
            db = this.helper.getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("userId", User.getInstance().getUserName());
                values.put("nodePosition", nodePositon);
                values.put("Data", Data);
                values.put("isOffline", isOffline);
                db.update("nodeSaveTable", values, "courseId=? and nodeId =?", new String[]{courseId, nodeId});
                LogUtils.e("update离线保存", courseId + ":" + nodeId + ":" + isOffline + "==" + Data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }


    /**
     * 删除离线数据
     */
    public void deleteofflineInfo(String courseId, String nodeId) {
        SQLiteDatabase db = null;
        if (helper == null) {
        } else {
            try {
                // The database is opened inside try, so a failure to open is caught. If that
                // happens db stays null, which is why finally checks it before closing.
                db = this.helper.getWritableDatabase();
                db.delete("nodeSaveTable", "courseId=? and nodeId=?", new String[]{courseId, nodeId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
            LogUtils.e("多视频deleteofflineInfo", courseId + nodeId);
        }
    }

    /**
     * 删除离线数据
     */
    public void deleteofflineInfo(String isOffline) {
        SQLiteDatabase db = null;
        if (helper == null) {
        } else {
            int delete = 0;
            try {
                db = this.helper.getWritableDatabase();
                delete = db.delete("nodeSaveTable", "isOffline=?", new String[]{isOffline});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
            LogUtils.e("多视频delete", "" + delete);
        }
    }


    /**
     * 按离线标识查询课程id、视频id与日期
     */
    public ArrayList<List<String>> findCourselist(String isOffline) {
        ArrayList<List<String>> results = new ArrayList<>();
        if (helper == null) {
            results = null;
        } else {
            SQLiteDatabase db = this.helper.getReadableDatabase();

            Cursor cursor = null;
            try {
                cursor = db.query("nodeSaveTable", new String[]{"courseId", "nodeId", "Data"},
                        "isOffline=?", new String[]{isOffline},
                        null,
                        null, null);
                while (cursor.moveToNext()) {
                    ArrayList<String> result = new ArrayList<>();
                    result.add(cursor.getString(0));
                    result.add(cursor.getString(1));
                    result.add(cursor.getString(2));
                    results.add(result);
                    Log.e("findCourselist", result.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (cursor != null)
                    cursor.close();
            }
        }
        return results;
    }

    /**
     * 根据课时id查询时间点
     */
    public int findPosition(String courseId) {
        int nodePosition = -1;
        Cursor cursor = null;
        if (helper == null) {
            nodePosition = -1;
        } else {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            try {
                cursor = db.query("nodeSaveTable", new String[]{"nodePosition"}, "courseId=?", new String[]{courseId}, null, null, null);
                if (cursor.moveToNext()) {
                    nodePosition = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (cursor != null)
                    cursor.close();
            }
            LogUtils.e("findPosition", courseId + ":" + nodePosition);
        }
        return nodePosition;
    }

    /**
     * Returns true only if some matching row has a non-null userId. A row stored with a null
     * userId counts as absent.
     */
    public boolean isExite(String courseId, String nodeId) {
        boolean isExite = false;
        if (helper != null) {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query("nodeSaveTable", new String[]{"userId"}, "courseId=? and nodeId=?", new String[]{courseId, nodeId}, null, null, null);
                while (cursor.moveToNext()) {
                    String userId = cursor.getString(0);
                    if (userId != null) {
                        isExite = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (cursor != null)
                    cursor.close();
            }

        }
        return isExite;
    }
}
