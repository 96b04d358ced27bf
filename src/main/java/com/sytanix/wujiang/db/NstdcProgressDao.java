/*
 * Stores single-video course progress in nstdcProgressTable, with each row carrying courseId,
 * progress, an uptime string and an isOffline flag. addNstdcProgress inserts rows. One
 * updateProgress overload rewrites the whole record for every row of a course, and the other
 * changes only the flag. findCourseNum and deleteofflineInfo select rows by flag. When helper is
 * null, the writers do nothing, findCourseNum returns null and findProgress returns -1.
 */
package com.sytanix.wujiang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sytanix.wujiang.bean.User;

import java.util.HashMap;

/**
 * 单视频时间点标识NstdcProgressDao类
 */

public class NstdcProgressDao {
    private BaseDBHelper helper;
    String nstdcProgress = "create table nstdcProgressTable(_id integer primary key autoincrement," +
            "userId varchar(50), Course_Number varchar(50)，" +
            "progress varchar(50)，uptime varchar(50)，isOffline varchar(50))";

    public NstdcProgressDao() {
        if (User.getInstance().getUserName() != null) {
            this.helper = BaseDBHelper.getinstance();
        }
    }

    /**
     * 添加视频播放进度
     */
    public void addNstdcProgress(String userId,
                                 String courseId, int progress, String uptime, String isOffline) {
        if (helper != null) {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            try {
                values.put("userId", userId);
                values.put("courseId", courseId);
                values.put("progress", progress);
                values.put("uptime", uptime);
                values.put("isOffline", isOffline);
                db.insert("nstdcProgressTable", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
            Log.e("添加单视频进度", courseId + ":" + progress + ":" + uptime + ":" + isOffline);
        }
    }

    /**
     * 根据课程id删除记录
     */
    public void deleteProgressfoByName(String courseId, String isOffline) {
        if (this.helper != null) {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            try {
                db.delete("nstdcProgressTable", "courseId=? and isOffline=? "
                        , new String[]{courseId, isOffline});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        }
    }


    /**
     * 按离线标识查询课程id与更新时间
     */
    public HashMap<String, String> findCourseNum(String isOffline) {
        Cursor cursor = null;
        HashMap<String, String> nstdcCourseMap = new HashMap<>();
        if (this.helper == null) {
            nstdcCourseMap = null;
        } else {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            try {
                cursor = db.query("nstdcProgressTable", new String[]{"courseId", "uptime"},
                        "isOffline=?", new String[]{isOffline},
                        null, null, null);
                while (cursor.moveToNext()) {
                    String course_number = cursor.getString(0);
                    String uptime = cursor.getString(1);
                    nstdcCourseMap.put(course_number, uptime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (cursor != null)
                    cursor.close();
            }
        }
        return nstdcCourseMap;
    }


    /**
     * 查询视频播放进度
     */
    public int findProgress(String courseId) {
        Cursor cursor;
        int progress = -1;
        if (this.helper == null) {
            progress = -1;
        } else {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            cursor = null;
            try {
                cursor = db.query("nstdcProgressTable", new String[]{"progress"},
                        "courseId=?", new String[]{courseId},
                        null, null, null);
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
            Log.e("查询单视频进度", courseId + ":" + progress);
        }
        return progress;
    }


    /**
     * 更新视频播放进度
     */
    public void updateProgress(String courseId, int newProgress, String uptime, String isOffline) {
        SQLiteDatabase db;
        if (helper == null) {
        } else {
            db = this.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            try {
                values.put("userId", User.getInstance().getUserName());
                values.put("progress", newProgress);
                values.put("uptime", uptime);
                values.put("isOffline", isOffline);
                db.update("nstdcProgressTable", values, "courseId=?", new String[]{courseId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            Log.e("更新单视频进度", courseId + ":" + newProgress + ":" + uptime + ":" + isOffline);
        }
    }

    /**
     * 更新离线进度
     */
    public void updateProgress(String courseId, String isOffline) {
        if (this.helper != null) {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            try {
                values.put("userId", User.getInstance().getUserName());
                values.put("isOffline", isOffline);
                db.update("nstdcProgressTable", values, "courseId=?", new String[]{courseId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            Log.e("离线单进度成功保存", courseId + "::" + isOffline);
        }
    }

    /**
     * Removes every row carrying this flag, whatever its course or user.
     */
    public void deleteofflineInfo(String isOffline) {
        SQLiteDatabase db;
        if (helper == null) {
        } else {
            db = this.helper.getWritableDatabase();
            try {
                db.delete("nstdcProgressTable", "isOffline=?", new String[]{isOffline});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            Log.e("单视频deleteofflineInfo", "");
        }

    }
}
