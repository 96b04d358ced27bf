/*
 * File and storage helpers held in one eagerly created singleton. They count and list the entries
 * of a directory, format byte sizes, delete directory trees, report free space and build the app's
 * data folder on external storage. Most methods are instance methods reached through
 * getInstance(); sendMsg, getDataPath and setNoMediaPath are static. The directory methods return
 * 0 or null when the path does not exist.
 */
package com.sytanix.wujiang.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.sytanix.wujiang.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Filehelper {

    /**
     * Created in the static initializer when the class loads, so getInstance never returns null.
     */
    private static Filehelper mInstance;

    static {
        mInstance = new Filehelper();
    }

    public static Filehelper getInstance() {
        return mInstance;
    }


    /**
     * Counts the plain files directly in Path whose name ends with Extension; subdirectories are
     * not searched.
     */
    public int GetMp4Num(String Path, String Extension) {
        File file = new File(Path);
        if (!file.exists()) {
            return 0;
        } else {
            File[] files = file.listFiles();

            int num = 0;
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                // Takes the last Extension.length() characters of the full path, lowercases them
                // and compares them exactly with Extension. Extension must therefore be lower
                // case: ".mp4" matches "A.MP4", but ".MP4" matches nothing.
                if (f.isFile() && f.getPath().substring(f.getPath().length() - Extension.length()).toLowerCase().equals(Extension)) {
                    num++;
                }
            }

            return num;
        }

    }

    //格式化文件的大小
    public String convertFileSize(long size) {
        // Picks the largest unit the size reaches, then formats with one decimal, or with none
        // above 100. For example, 1536 gives "1.5 KB", 157286400 gives "150 MB" and 500 gives "500
        // B". String.format uses the default locale, so the decimal mark can be a comma.
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        //大于G的文件// %.1f, // (后一个0就是保留几个小数点)  <MB,KB,G>
        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        }
        //大于MB的文件
        else if (size >= mb) {
            //超过100MB时只保留整数
            float f = (float) size / mb;
            // Exactly 100 still takes the one-decimal branch and gives "100.0 MB".
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        }
        //大于KB的文件
        else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            return String.format("%d B", size);
        }
    }

    //获取指定文件的大小
    public String getFileOrFilesSize(String filePath) {
        // Stays 0 for a missing path or a directory, so both format as zero bytes.
        long blockSize = 0;
        File file = new File(filePath);
        try {
            if (file.exists() && file.isFile()) {
                blockSize = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        // Formats with the platform Formatter and the application context rather than
        // convertFileSize, so the output follows the platform's unit style.
        return Formatter.formatFileSize(MyApplication.getContext(), blockSize);
    }

    /**
     * 截取扩展名字符串
     */
    public String getExtensionName(String filename) {
        // Returns the text after the last dot: "a.tar.gz" gives "gz". A null or empty name, a name
        // without a dot, or a name ending in a dot such as "a." is returned unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');
            if ((i > -1) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1);
            }
        }
        return filename;
    }

    /**
     * 删除指定目录下文件及目录，最后删除该目录本身
     *
     * @param rootFile
     */
    public void deleteAllFiles(File rootFile) {

        // 不是文件夹时没有子文件，只删除自身
        File[] files = rootFile.listFiles();
        // listFiles returns null for a plain file or an unreadable directory; in that case only
        // rootFile itself is deleted, at the end.
        if (null != files) {
            for (File file : files) {
                // Children are removed before their directory because File.delete fails on a
                // directory that is not empty.
                if (file.isDirectory()) { // 处理目录

                    deleteAllFiles(file);
                    try {
                        file.delete();
                    } catch (Exception ignored) {

                    }

                } else { // 如果是文件,则直接删除

                    if (file.exists()) {

                        // For a plain file this recursive call only deletes the file itself.
                        deleteAllFiles(file);
                        try {
                            file.delete();
                        } catch (Exception ignored) {
                        }

                    }
                }
            }
        }
        // Deleting the root last works only once its contents are gone. A failure goes unreported,
        // because delete just returns false.
        rootFile.delete();
    }

    /**
     * Counts plain files in Path whose full path does not contain Extension anywhere. Because the
     * directory part is included in the check, a Path that itself contains Extension yields 0.
     */
    public int GetNotTempNum(String Path, String Extension) {
        File file = new File(Path);
        if (!file.exists()) {
            return 0;
        } else {
            File[] files = file.listFiles();
            int num = 0;
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isFile() && !f.getPath().contains(Extension)) {
                    num++;
                }
            }
            return num;
        }

    }


    public boolean externalMemoryAvailable() {
        // True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY counts as
        // unavailable.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * Returns the bytes free to the app on external storage, but only when that storage is not
     * emulated; on emulated storage the result is 0.
     */
    public long getAvailableExternalMemorySize() {
        long size = 0;
        Boolean bState = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        boolean isExternalMemory = Environment.isExternalStorageRemovable();
        boolean isEmuluated = Environment.isExternalStorageEmulated();
        File file = Environment.getExternalStorageDirectory();
        long freesize = Environment.getExternalStorageDirectory().getFreeSpace();
        if (isEmuluated == false) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            long availableBlocks = stat.getAvailableBlocksLong();
            long blockSize = stat.getBlockSizeLong();
            // Free space is the number of available blocks times the block size: 1000 blocks of
            // 4096 bytes give 4096000.
            size = blockSize * availableBlocks;
        }
        return size;
    }

    /**
     * Reports the bytes available on the filesystem that holds the app's cache directory, computed
     * in the same blocks-times-size way.
     */
    public long getAvailableInternalMemorySize(Context context) {
        File path = context.getCacheDir();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long availableBlocks = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();
        return blockSize * availableBlocks;
    }

    /**
     * Sends a message whose what field carries flag; the handler receives it on its own thread.
     */
    public static void sendMsg(int flag, Handler handler) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    /**
     * Returns true only if the path exists, whether as a file or a directory; any exception yields
     * false.
     */
    public boolean fileIsExists(String strFile) {
        boolean bexit = false;
        try {
            File f = new File(strFile);

            if (f.exists()) {

                return bexit = true;
            }
        } catch (Exception e) {
        }
        return bexit;
    }

    /**
     * Counts every entry in the directory, subdirectories included; a missing path gives 0.
     */
    public int fileNum(String strFile) {

        int num = 0;

        File file = new File(strFile);
        if (!file.exists()) {
            num = 0;
        } else {

            File[] files = file.listFiles();
            num = files.length;

        }
        return num;
    }

    /**
     * Returns the names of all entries, without their paths, in the order listFiles gives them. A
     * missing path returns null rather than an empty list.
     */
    public List<String> fileNamesList(String strFile) {
        List<String> fileNamelist = new ArrayList<String>();

        File file = new File(strFile);

        if (!file.exists()) {
            fileNamelist = null;
        } else {

            File[] files = file.listFiles();

            for (int i = 0; i < files.length; i++) {

                File f = files[i];
                fileNamelist.add(f.getName());

            }
        }
        return fileNamelist;
    }


    /**
     * Builds neijiang/data/ under the external storage root, always ending with a separator, and
     * makes sure the folder exists.
     */
    public static String getDataPath() {
        String folderPath = Environment.getExternalStorageDirectory()
                .toString()
                + File.separator
                + "neijiang"
                + File.separator + "data" + File.separator;
        // Creating the .nomedia folder with mkdirs also creates the data folder as its parent, so
        // the next mkdirs only matters if that step failed.
        setNoMediaPath(folderPath);

        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        return folderPath;
    }

    /**
     * Creates a folder named .nomedia inside path and returns its path; path must already end with
     * a separator.
     */
    public static String setNoMediaPath(String path) {
        //添加nomedia文件，使视频媒体扫描不会扫描到此文件夹下的视频
        String folderPath = path + ".nomedia/";
        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        return folderPath;
    }


}
