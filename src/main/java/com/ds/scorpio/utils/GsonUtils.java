/*
 * JSON conversion through one shared Gson instance, which Gson allows because its instances are
 * thread-safe.
 */
package com.ds.scorpio.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json转换
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 解析失败时返回null
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            // A null json string yields null from Gson, as unparseable input does through the
            // catch below.
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
