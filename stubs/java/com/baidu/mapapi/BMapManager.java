// Stand-in for the Baidu Map SDK: gives back the context the SDK was initialised with.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    static Context context;

    public static Context getContext() {
        return context;
    }
}
