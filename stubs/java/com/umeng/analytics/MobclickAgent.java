// Stand-in for the Umeng analytics SDK: no-ops.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void enableEncrypt(boolean encrypt) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
