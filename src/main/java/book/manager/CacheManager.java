/*
 * Finds and clears the cached text of books under the app cache directory, through one lazily
 * created shared instance. The path is rebuilt from the application context on every call.
 */
package book.manager;

import com.sytanix.wujiang.MyApplication;

import java.io.File;

/**
 * 图书缓存：每本书的正文保存在 <cacheDir>/book/<id>.txt
 */
public class CacheManager {
    private static CacheManager manager;

    public static CacheManager getInstance() {
        if (manager == null) {
            manager = new CacheManager();
        }
        return manager;
    }

    private File getBookDir() {
        return new File(MyApplication.getContext().getCacheDir(), "book");
    }

    public File getBookFile(String bookId) {
        return new File(getBookDir(), bookId + ".txt");
    }

    /**
     * Direct entries are removed first because File.delete only removes an empty directory. A
     * missing directory lists as null and is skipped.
     */
    public void clearCache(boolean clearReadPos, boolean clearCollect) {
        File dir = getBookDir();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
