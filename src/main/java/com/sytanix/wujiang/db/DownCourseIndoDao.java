/*
 * Stores and reads downloaded-course records in the downCourseTable of the current user's
 * database, keeping each course's CourseInfo and its list of DownFileInfo entries as JSON text.
 * The constructor takes the shared BaseDBHelper only when a user name is present; otherwise every
 * method returns early, with nothing written and null returned by the finders. Each method opens
 * the database, does one query or change, and closes it before returning.
 */
package com.sytanix.wujiang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.downmanager.DownFileInfo;
import com.sytanix.wujiang.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DownCourseIndoDao {

    private BaseDBHelper helper;
    public DownCourseIndoDao() {
        String userName = User.getInstance().getUserName();
        if(userName!=null){
            helper = BaseDBHelper.getinstance();
        }
    }

    //插入当前下载过的课程信息
    public void insertDownCoureseInfo(String userId,String courseId,CourseInfo courseListinfo,List<DownFileInfo> infoLists){
        String courseInfoStr = JsonUitl.objectToString(courseListinfo);
        String infolist=JsonUitl.objectToString(infoLists);
        if (helper == null) return;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try{
            ContentValues values = new ContentValues();
            values.put("userId",userId);
            values.put("courseId",courseId);
            values.put("courseListInfo",courseInfoStr);
            values.put("infoLists",infolist);
            // A new row is added on every call, with no check for an existing courseId, so
            // inserting the same course twice leaves two rows.
            db.insert(BaseDBHelper.DOWNCOURSE_TABLE,null,values);
            // Only reached when nothing above threw; without it endTransaction in the finally
            // block rolls the row back.
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
            db.close();
        }
    }


    public void updateDownCoureseInfo(String courseId,CourseInfo courseListinfo){
        if (helper == null) return;
        String courseInfoStr = JsonUitl.objectToString(courseListinfo);
        String userName = User.getInstance().getUserName();
        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            ContentValues values = new ContentValues();
            values.put("courseListInfo",courseInfoStr);
            // Only the courseListInfo column changes, and only for rows matching both courseId and
            // the current user name, so the stored infoLists JSON stays as it was.
            db.update(BaseDBHelper.DOWNCOURSE_TABLE,values,"courseId=? and userId=?",new String[]{courseId,userName});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
        LogUtils.e("updateDownCoureseInfo",courseId+"=="+User.getInstance().getUserName()+"=="+courseInfoStr);
    }

    //根据文件名删除一条数据
    public void deleteDownInfoByName(String courseId){
        if (helper == null) return;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row with this courseId whatever its userId.
        db.delete(BaseDBHelper.DOWNCOURSE_TABLE,"courseId=?",new String[]{courseId});
        db.close();
        LogUtils.e("DownCourseIndoDao","deleteDownInfoByName");
    }

    //根据courseId查找CourseInfo数据对象
    public CourseInfo findCourseInfo(String courseId) {
        if (helper == null) return null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String courseinfo = null;
        Cursor cursor = null;
        CourseInfo courseListInfo = null;
        try{
            // The column is spelt courseListinfo here, which matches courseListInfo because SQLite
            // column names ignore case.
            cursor = db.query(BaseDBHelper.DOWNCOURSE_TABLE, new String[]{"courseListinfo"},
                    "courseId=?", new String[]{courseId}, null, null, null);
            // Reads every matching row and keeps the last one's JSON; with no row courseinfo stays
            // null and the method returns null.
            while (cursor.moveToNext()){
                courseinfo = cursor.getString(0);
            }
            Gson gson = new Gson();
            if(courseinfo != null){
                courseListInfo = gson.fromJson(courseinfo, CourseInfo.class);
                LogUtils.e("findCourseInfo",courseId+"=="+courseListInfo.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return courseListInfo;
    }

    public List<CourseInfo> findCourseList(String userId) {
        if (helper == null) return null;
        SQLiteDatabase db = helper.getReadableDatabase();
        List<CourseInfo> CourseList = null;
        Cursor cursor = null;
        Gson gson = new Gson();
        try{

            cursor = db.query(BaseDBHelper.DOWNCOURSE_TABLE, new String[]{"courseListinfo"},
                    "userId=?", new String[]{userId}, null, null, null);
            // With no matching rows the result is an empty list, not null; a JsonSyntaxException
            // part way through leaves only the entries parsed before it.
            if (cursor != null) {
                CourseList =  new ArrayList<CourseInfo>();
                while (cursor.moveToNext()){
                    String courseinfo = cursor.getString(0);
                    CourseInfo courseListInfo = gson.fromJson(courseinfo,CourseInfo.class);
                    CourseList.add(courseListInfo);
                }
            }

        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return CourseList;
    }

    public List<DownFileInfo> findCourseInfoList(String courseId) {
        if (helper == null) return null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String courseinfo = "";
        Cursor cursor = null;
        List<DownFileInfo> list =new ArrayList<>();
        try{

            cursor = db.query(BaseDBHelper.DOWNCOURSE_TABLE, new String[]{"infoLists"},
                    "courseId=?", new String[]{courseId}, null, null, null);
            // Only the first matching row is used.
            if (cursor.moveToNext()){
                courseinfo = cursor.getString(0);
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<DownFileInfo>>(){}.getType();
            // With no matching row the empty string is parsed, and Gson returns null for empty
            // input, so the method returns null; if the JSON is malformed the exception stops this
            // assignment and the empty list created above is returned.
            list = gson.fromJson(courseinfo,type);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }
}
