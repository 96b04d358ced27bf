/*
 * Holds app-wide constants: mutable screen size fields, a cache path, a download path, and string
 * keys and values for reader settings, saved info, course actions, course types and link kinds.
 */
package com.sytanix.wujiang;

import android.os.Environment;

public class AppConstants {

	/**
	 * Both fields start at -1, and nothing in this class assigns them.
	 */
	public static int sWidth = -1, sHeight = -1;
	//缓存路径
	public static final String CACHEDIR = "/data/data/com.sytanix.hefei/cache/";
	/**
	 * Evaluated once at class initialization, so it captures the external storage root at that
	 * moment; it ends with a slash for appending file names.
	 */
	public static final String downrootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jz_video/";
	
	public static final String LIGHT = "light";//亮度
	public static final String BOOK_NAME = "bookname";//书名
	public static final String BOOK_PATH = "bookpath";//书路径
	public static final String BEGIN = "begin";
	public static final String NIGHT = "night";//夜间模式
	public static final String MODE = "mode";//翻页模式
	public static final String SIZE = "size";//字体大小
	public static final String COUNT = "count";
	
	public final static String CONFIG = "config";
	public final static String PXB_INFO = "pxb_info";//培训班保存信息
	public final static String EXAM_INFO = "examinfo";//考试类型信息
	public final static String  EXAM_INDEX = "index";
	public final static String NeedCallback = "NeedCallback";
	
	/**
	 * Values "add" and "del" are plain strings, so comparing them against input is case-sensitive.
	 */
	public final static String  COURSE_ADD = "add";
	public final static String  COURSE_DEL = "del";
		
	/**
	 * Note the mixed case of "Mp4" and "JYAicc"; String.equals matches them exactly.
	 */
	public final static String  COURSETYPE_H5 = "h5";
	public final static String  COURSETYPE_MP4 = "Mp4";
	public final static String  COURSETYPE_JYAICC = "JYAicc";
	
	/**
	 * Each Link_ value equals the name after its prefix.
	 */
	public final static String Link_Common = "Common";

	public final static String  Link_ArticleList = "ArticleList";

	public final static String Link_Article = "Article";

	public final static String Link_CourseList = "CourseList";

	public final static String Link_Course = "Course";

	public final static String Link_Exam = "Exam";

	public final static String Link_ExamList = "ExamList";

	public final static String Link_BookList = "BookList";

	public final static String Link_Book = "Book";

	public final static String Link_Topic = "Topic";

	public final static String Link_TopicList = "TopicList";
}
