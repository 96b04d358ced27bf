/*
 * Stores in-progress download records in downFileTable, with each DownFileInfo saved as JSON text
 * beside the user, course and download ids. Insert uses Gson to serialize, while update and both
 * lookups go through JsonUitl. When the constructor finds no user name, helper stays null: the
 * writers then do nothing and the finders return null. Each method takes an extra database
 * reference before its work and closes it in finally. Exceptions are printed and swallowed, so
 * callers never see a failure.
 */
package com.sytanix.wujiang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.downmanager.DownFileInfo;
import com.sytanix.wujiang.utils.LogUtils;

import java.util.HashMap;

/**
 * 存放下载中文件Dao
 * 数据库由各Dao共用：每次先acquireReference，finally中的close只释放这一引用，不会关掉其他线程正在用的数据库
 */

public class DownFileDao {
    /**
     * Null unless a user name was present when this object was built; every method checks it
     * first.
     */
    private BaseDBHelper helper;
    String downfilesave = "create table downFileTable(_id integer primary key autoincrement," +
            "userId varchar(50), courseId varchar(50)," +
            "downId varchar(50),DownFileInfo varchar(200))";

    /**
     * The user state is read only once, here, so a login that happens later does not reach an
     * instance that already exists.
     */
    public DownFileDao() {
        if (User.getInstance().getUserName() != null) {
            this.helper = BaseDBHelper.getinstance();
        }
    }

    /**
     * 添加下载中的课程
     */
    public void addDownFileInfo(String userId, String courseName, String downId, DownFileInfo DownFileInfo) {
        if (this.helper == null) {
            LogUtils.e("DownFileDao", "helper==null");
        } else {
            // Gson writes the object's fields as a JSON string, which then goes into the single
            // DownFileInfo text column.
            Gson gson = new Gson();
            String downfileinfo = gson.toJson(DownFileInfo);
            SQLiteDatabase db = this.helper.getWritableDatabase();
            db.acquireReference();
            // setTransactionSuccessful is reached only if insert did not throw. insert reports a
            // failed row by returning -1 rather than throwing, so such a failure still ends in a
            // committed, empty transaction.
            db.beginTransaction();
            ContentValues values = new ContentValues();
            try {
                values.put("userId", userId);
                values.put("courseName", courseName);
                values.put("downId", downId);
                values.put("DownFileInfo", downfileinfo);
                db.insert("downFileTable", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction must come before close, so that the transaction is committed or
                // rolled back before this reference is released.
                db.endTransaction();
                db.close();
            }
            // Runs after the finally block, so the message is logged even when the insert failed.
            LogUtils.e("addDownFileInfo", userId + ":" + courseName + "downId" + downId + "DownFileInfo" + downfileinfo);
        }
    }

    /**
     * 删除下载中的课程
     */
    public void deleteDownFileInfo(String courseName) {
        if (this.helper != null) {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            try {
                db.acquireReference();
                db.delete("downFileTable", "courseName=?", new String[]{courseName});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            LogUtils.e("deleteDownFileInfo", courseName);
        }
    }

    /**
     * 更新下载中的课程
     */
    public void updateDownFileInfo(String downId, DownFileInfo DownFileInfo) {
        if (this.helper != null) {
            String downfileinfo = JsonUitl.objectToString(DownFileInfo);
            String userName = User.getInstance().getUserName();
            SQLiteDatabase db = this.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            try {
                db.acquireReference();
                values.put("DownFileInfo", downfileinfo);
                db.update("downFileTable", values, "downId=? and userId=?",
                        new String[]{downId, userName});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            LogUtils.e("updateDownFileInfo", ":" + downId + ":" + downfileinfo);
        }
    }

    /**
     * 查询下载中的课程
     */
    public DownFileInfo findDownFileInfo(String downId) {
        Cursor cursor = null;
        DownFileInfo mdownFileInfo = null;
        if (this.helper != null) {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            try {
                db.acquireReference();
                cursor = db.query("downFileTable", new String[]{"DownFileInfo"},
                        "downId=?", new String[]{downId},
                                null,
                                null, null);
                while (cursor.moveToNext()) {
                    String downFileInfo = cursor.getString(0);

                    // A parse exception jumps to the catch block, and the method returns whatever
                    // an earlier row produced, or null.
                    mdownFileInfo = JsonUitl.stringToObject(downFileInfo, DownFileInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (cursor != null)
                    cursor.close();
            }
        }
        return mdownFileInfo;
    }


    /**
     * 查询下载中的课程列表
     */
    public HashMap<String, DownFileInfo> findDownFileInfoList(String userId) {
        HashMap<String, DownFileInfo> DownFileList = null;
        if (this.helper != null) {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            DownFileList = new HashMap<>();
            Cursor cursor = null;
            try {
                db.acquireReference();
                cursor = db.query("downFileTable", new String[]{"downId","DownFileInfo"},
                        "userId=?", new String[]{userId},
                        null,
                        null, null);
                while (cursor.moveToNext()) {
                    String downId = cursor.getString(0);
                    String downFileInfo = cursor.getString(1);
                    DownFileInfo mdownFileInfo = JsonUitl.stringToObject(downFileInfo, DownFileInfo.class);
                    DownFileList.put(downId,mdownFileInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
                if (cursor != null)
                    cursor.close();
            }
            // Because the map is created before the query, it is never null here.
            LogUtils.e("findDownFileInfoList", DownFileList.toString());
        }
        return DownFileList;
    }
}
