/*
 * Wraps one private SharedPreferences file, "agent_config", with typed read and write helpers
 * keyed by string, fetching the preferences anew on every call. Objects are stored as JSON strings
 * through GsonUtil and read back into a given class. SharedPreferences throws ClassCastException
 * if a key is read with a different type than the one it was written with.
 */
package com.galvomex.agent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具类，对象以 JSON 形式保存
 */
public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "agent_config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String readStrConfig(String key, Context context) {
        // A missing key reads as null in this overload.
        return readStrConfig(key, context, null);
    }

    public static String readStrConfig(String key, Context context, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void writeStrConfig(String key, String value, Context context) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after the write already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean readBoolConfig(String key, Context context) {
        // A missing key reads as false in this overload.
        return readBoolConfig(key, context, false);
    }

    public static boolean readBoolConfig(String key, Context context, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void writeBoolConfig(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int readIntConfig(String key, Context context, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void writeIntConfig(String key, int value, Context context) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * 读取以 JSON 保存的对象，不存在或无法解析时返回 null
     */
    public static <T> T readObjectConfig(String key, Context context, Class<T> clazz) {
        return GsonUtil.jsonToObject(clazz, readStrConfig(key, context));
    }

    public static void writeObjectConfig(String key, Object value, Context context) {
        // A null object writes a null string, which SharedPreferences treats as removing the key,
        // so a later readObjectConfig finds nothing.
        writeStrConfig(key, value == null ? null : GsonUtil.objectToJson(value), context);
    }

    public static void RemoveConfig(String key, Context context) {
        getPreferences(context).edit().remove(key).apply();
    }
}
