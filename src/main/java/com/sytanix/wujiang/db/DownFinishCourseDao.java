/*
 * Records which courses have finished downloading, as rows of (current user name, courseId) in
 * downFinishTable, with insert, delete and an existence check. When no user name was known at
 * construction, helper is null, so the writers do nothing and the check returns false. No extra
 * reference is taken before the database is closed.
 */
package com.sytanix.wujiang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sytanix.wujiang.bean.User;

public class DownFinishCourseDao {
    private BaseDBHelper helper;

    public DownFinishCourseDao() {
        if (User.getInstance().getUserName() != null) {
            this.helper = BaseDBHelper.getinstance();
        }
    }

    /**
     * 添加新下载的课程
     */
    public void addFinishCourse(String courseId) {
        if (helper != null) {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            try {
                values.put("userId", User.getInstance().getUserName());
                values.put("courseId", courseId);
                db.insert("downFinishTable", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
            Log.e("addFinishCourse", User.getInstance().getUserName() + ":" + courseId);
        }
    }

    /**
     * 删除下载完成的课程
     */
    public void deleteFinishCourse(String courseId) {
        if (helper != null) {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            try {
                db.delete("downFinishTable", "courseId=?", new String[]{courseId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            Log.e("deleteFinishCourse", courseId);
        }
    }

    /**
     * 查询下载完成的课程
     */
    public boolean findFinishCourse(String courseId) {
        Cursor cursor = null;
        boolean isExite = false;
        if (helper != null) {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            try {
                cursor = db.query("downFinishTable", new String[]{"userId"},
                        "courseId=?", new String[]{courseId},
                        null,
                        null, null);
                // Goes through every matching row even though the first one already settles the
                // answer.
                while (cursor.moveToNext()) {
                    isExite = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (cursor != null)
                    cursor.close();
            }
            Log.e("findFinishCourse", isExite + "");
        }
        return isExite;
    }

}
