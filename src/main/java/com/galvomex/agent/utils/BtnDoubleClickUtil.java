/*
 * Treats a click as a fast repeat when it comes within one second of the last accepted click,
 * using one static timestamp for all callers.
 */
package com.galvomex.agent.utils;

/**
 * 按钮防止重复点击工具类
 */
public class BtnDoubleClickUtil {
    private BtnDoubleClickUtil() {
    }

    private static long mLastClickTime = 0;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        // Only accepted clicks move the timestamp, so a series of rapid taps is measured against
        // the first tap.
        mLastClickTime = time;
        return false;
    }
}
