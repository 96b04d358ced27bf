/*
 * Opens a per-user SQLite database through Android's SQLiteOpenHelper and defines the six tables
 * that callers such as DownCourseIndoDao read and write. A single shared helper is created lazily
 * from the application context; clearInstance drops it so that the next getinstance call builds
 * one for whoever is then the current user. The tables are created the first time the database
 * file is opened.
 */
package com.sytanix.wujiang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.bean.User;

public class BaseDBHelper extends SQLiteOpenHelper
{
    public final static String DB_NAME = "_jyzx.db";
    public final static String PROGRESS_TABLE = "nodeSaveTable";
    public final static String DOWNCOURSE_TABLE = "downCourseTable";
    public final static String DOWNFINISH_TABLE = "downFinishTable";
    //新的课程进度表
    public final static String NSTDCPROGRESS_TABLE = "nstdcProgressTable";
    //视频播放进度表
    public final static String NODEPROGRESS_TABLE = "nodeProgressTable";
    public final static String DOWNFILE_TABLE="downFileTable";
    public static final int DB_VERSION = 1;
    private static BaseDBHelper mInstance = null;

    public BaseDBHelper(Context context)
    {
        // The file name is the current user name followed by DB_NAME, so each user gets a separate
        // file; for user name "u01" it is "u01_jyzx.db", and a null name yields "null_jyzx.db" by
        // string concatenation.
        super(context, User.getInstance().getUserName() + DB_NAME, null, DB_VERSION);
    }

    public static BaseDBHelper getinstance()
    {
        if (mInstance == null)
        {
            synchronized (BaseDBHelper.class)
            {
                mInstance = new BaseDBHelper(MyApplication.getContext());
            }
        }
        return mInstance;
    }

    /**
     * After this, getinstance constructs a new helper, which picks up the user name current at
     * that moment; the old helper's database is not closed here.
     */
    public static void clearInstance()
    {
        mInstance = null;
    }

    /**
     * Every column is declared varchar, and SQLite stores these as text without enforcing the
     * length, so JSON longer than 200 characters still fits.
     */
    String sqlDownInfo = "create table " + DOWNCOURSE_TABLE + "(_id integer primary key autoincrement,"
            + "userId varchar(50), courseId varchar(50), courseListInfo varchar(200),infoLists varchar(200))";
    String downFinishCourse = "create table " + DOWNFINISH_TABLE + "(_id integer primary key autoincrement,"
            + "userId varchar(50), courseId varchar(50))";
    //每个课程的进度表
    String nstdcProgress = "create table "+ NSTDCPROGRESS_TABLE+ "(_id integer primary key autoincrement,"
            + "userId varchar(50),courseId varchar(50),progress varchar(50),uptime varchar(50),isOffline varchar(50))";
    //每个节点的信息表
    String nodeSave = "create table " + PROGRESS_TABLE + "(_id integer primary key autoincrement,"
            + "userId varchar(50), courseId varchar(50), nodeId varchar(50), nodePosition varchar(200), "
            + "Data varchar(200),isOffline varchar(50) )";
    //视频节点的进度表
    String nodeProgress="create table "+NODEPROGRESS_TABLE+"(_id integer primary key autoincrement,"
            + "userId varchar(50), courseId varchar(50),videoID varchar(50),progress varchar(50))";
    String downfilesave = "create table " + DOWNFILE_TABLE + "(_id integer primary key autoincrement,"
            + "userId varchar(50), courseName varchar(50),downId varchar(50),DownFileInfo varchar(200))";

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(sqlDownInfo);
        db.execSQL(nodeSave);
        db.execSQL(downFinishCourse);
        db.execSQL(nstdcProgress);
        db.execSQL(nodeProgress);
        db.execSQL(downfilesave);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Runs the same six create statements as onCreate whenever the version changes, without
        // dropping existing tables first.
        if (newVersion != oldVersion)
        {
            db.execSQL(sqlDownInfo);
            db.execSQL(nodeSave);
            db.execSQL(downFinishCourse);
            db.execSQL(nstdcProgress);
            db.execSQL(nodeProgress);
            db.execSQL(downfilesave);
        }
    }
}
