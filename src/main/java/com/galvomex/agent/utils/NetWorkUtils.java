/*
 * Reports the device's connection kind and the name and BSSID of the joined WiFi network, building
 * each answer from Android system services on every call with no shared state. getNetWorkType asks
 * ConnectivityManager for the active network and maps a mobile subtype to a generation label. The
 * two WiFi getters share getWifiInfo, which reads WifiManager, and they fall back to an empty
 * string.
 */
package com.galvomex.agent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络类型与 WiFi 信息
 */
public class NetWorkUtils {

    /**
     * 返回 "WIFI"、"2G网络"、"3G网络"、"4G网络" 或 "无网络"
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that exists but is not connected gives "无网络", the same as having no
        // active network; a null ConnectivityManager is treated the same way.
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connected network that is not WiFi lands here. Subtypes not listed, such as LTE or
        // the unknown subtype 0, fall into the default and are reported as "4G网络".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G网络";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G网络";
            default:
                return "4G网络";
        }
    }

    private static WifiInfo getWifiInfo(Context context) {
        // Fetching WIFI_SERVICE from the application context keeps the WifiManager from holding on
        // to an Activity context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /**
     * 当前连接 WiFi 的 BSSID，未连接返回空串
     */
    public static String getBSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        // A null WifiInfo and a null BSSID both yield "".
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /**
     * 当前连接 WiFi 的名称（去掉引号），未连接返回空串
     */
    public static String getSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        // The platform reports SSIDs wrapped in double quotes, so "Office" with quotes becomes
        // Office. Every quote character is removed, including any inside the name.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }
}
