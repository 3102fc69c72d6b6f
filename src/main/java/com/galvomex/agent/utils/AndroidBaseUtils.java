/*
 * Reads the running app's own version name and application meta-data through PackageManager. Any
 * lookup failure or missing value becomes an empty string, so neither method returns null.
 */
package com.galvomex.agent.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class AndroidBaseUtils {

    /**
     * 版本名 versionName，取不到返回空串
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest does not set one, so this is normalised to "".
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * AndroidManifest 中 application 下的 meta-data 值，取不到返回空串
     */
    public static String getApplicationMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns non-string meta-data such as an integer 5 or a boolean into
                // text like "5" or "true".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
