/*
 * Converts between JSON text and objects with one shared Gson instance.
 */
package com.minovio.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Json 与对象互转（Gson）
 */
public class JsonUitl {

    private static final Gson gson = new Gson();

    public static <T> T stringToObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /** Json 数组转为可修改的 List；内容有误或为空时返回空列表，不返回 null */
    public static <T> List<T> stringToList(String jsonArray, Class<T> cls) {
        // Each array element is converted on its own. A non-array input leaves the list empty, and
        // any parse or conversion error clears what was already added, so callers get all elements
        // or none.
        List<T> list = new ArrayList<>();
        try {
            JsonElement element = JsonParser.parseString(jsonArray);
            if (element.isJsonArray()) {
                for (JsonElement item : element.getAsJsonArray()) {
                    list.add(gson.fromJson(item, cls));
                }
            }
        } catch (RuntimeException e) {
            list.clear();
        }
        return list;
    }

    public static String objectToString(Object object) {
        return gson.toJson(object);
    }
}
