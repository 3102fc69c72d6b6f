/*
 * Thin wrappers over android.util.Log at debug, info and error levels. Each passes its message
 * through String.valueOf, so a null message is logged as the text "null".
 */
package com.galvomex.agent.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    public static String logTag = "agent";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
