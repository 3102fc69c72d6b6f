/*
 * Returns the device's ANDROID_ID, read from secure settings through the context's content
 * resolver.
 */
package com.galvomex.agent.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
