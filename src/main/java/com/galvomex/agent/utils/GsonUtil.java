/*
 * Holds shared Gson instances for JSON conversion: a default one that omits null fields and one
 * that writes them for request parameters. It also provides a parse helper that returns null for
 * empty input or a parse error.
 */
package com.galvomex.agent.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson 工具类
 */
public class GsonUtil {

    /**
     * Gson instances are thread-safe, so one static instance can serve every caller.
     */
    private static final Gson gson = new Gson();
    /**
     * 请求参数用：null 字段也写出
     */
    private static final Gson nullGson = new GsonBuilder().serializeNulls().create();

    public static String objectToJson(Object object) {
        // Null fields are left out, so an object with a null a and b = 1 becomes {"b":1}, while
        // MyobjectToJson gives {"a":null,"b":1}.
        return gson.toJson(object);
    }

    public static String MyobjectToJson(Object object) {
        return nullGson.toJson(object);
    }

    /**
     * 解析失败或输入为空时返回 null
     */
    public static <T> T jsonToObject(Class<T> clazz, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonObject jsonStringToJsonObj(String json) {
        // Unlike jsonToObject, this throws on malformed input, and getAsJsonObject throws when the
        // JSON is not an object.
        return new JsonParser().parse(json).getAsJsonObject();
    }
}
