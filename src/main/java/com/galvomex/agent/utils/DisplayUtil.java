/*
 * Converts dp and sp values to pixels using the given context's display metrics, and reports the
 * screen size in pixels. It can also dim or restore an activity window by setting its alpha.
 */
package com.galvomex.agent.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 尺寸换算与屏幕工具类
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, so 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so sp values grow with it while dp
        // values do not.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 屏幕宽高，x 为宽，y 为高
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 设置窗口背景透明度，弹出 PopupWindow 时变暗用
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window keeps this alpha until the method is called again, for example with 1f to
        // restore full opacity.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
