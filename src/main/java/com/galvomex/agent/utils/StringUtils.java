/*
 * Small string helpers: one builds the query suffix added to request URLs from
 * AndroidBaseUtils.getAppVersion, and the other turns null into an empty string.
 */
package com.galvomex.agent.utils;

import android.content.Context;

public class StringUtils {
    /**
     * 获取当前系统的请求路径后添加的后缀，格式：  ？current_version=1.0.0&current_system=Android
     */
    public static String getUrlSuffix(Context context) {
        return "?current_version=" + AndroidBaseUtils.getAppVersion(context)
                + "&current_system=Android";
    }

    /**
     * 字符串为null时返回空字符串
     */
    public static String getNoNullString(String str){
        return str == null ? "" : str;
    }

}
