/*
 * Reads screen sizes in pixels from the context's display metrics and the platform's
 * status_bar_height dimension, and derives the pager height from the width.
 */
package com.galvomex.agent.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度，取不到时返回 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 图片轮播高度，宽高比 4:3
     */
    public static int getViewPagerHeight(Context context) {
        // Integer math with the multiply done first: a 1080-pixel width gives 1080*3/4 = 810.
        return getScreenWidth(context) * 3 / 4;
    }
}
