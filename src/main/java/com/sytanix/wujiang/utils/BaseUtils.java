/*
 * Stores and loads objects as Java-serialized files and decodes Base64 text to UTF-8. Each method
 * swallows its failures: saveObject logs them, while restoreObject and getFromBase64 return null.
 * A caller therefore cannot tell a stored null or bad input from an error.
 */
package com.sytanix.wujiang.utils;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 对象存取（Java 序列化）与 Base64
 */
public class BaseUtils {

    private static final String TAG = "BaseUtils";

    /** 把对象序列化保存到 path（自动创建上级目录） */
    public static void saveObject(String path, Object object) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            // Opening the stream truncates an existing file, so a failed write below loses the
            // earlier content.
            fileOut = new FileOutputStream(file);
            out = new ObjectOutputStream(fileOut);
            // The object graph must be Serializable; otherwise writeObject throws, the error is
            // logged and the file keeps only the stream header.
            out.writeObject(object);
        } catch (Exception e) {
            Log.e(TAG, "saveObject " + path + ": " + e);
        } finally {
            if (fileOut != null) {
                try {
                    // 流头读写失败时对象流为 null，直接关闭文件流
                    (out != null ? out : fileOut).close();
                } catch (IOException e) {
                    Log.e(TAG, "saveObject " + path + ": " + e);
                }
            }
        }
    }

    /** 读取 path 中保存的对象，失败返回 null */
    public static Object restoreObject(String path) {
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(path);
            in = new ObjectInputStream(fileIn);
            // A missing file, a corrupt stream or a class that cannot be found all end in the
            // catch below and return null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (fileIn != null) {
                try {
                    (in != null ? in : fileIn).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Base64 解码为 UTF-8 字符串，失败返回 null */
    public static String getFromBase64(String str) {
        try {
            // A null or malformed input makes decode throw, which the catch turns into null.
            return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
