/*
 * Static helpers: the network check is delegated to OkHttpUtil, and isDefaultImage treats null,
 * empty or any URL containing "default" (case-sensitive, anywhere in the string) as having no real
 * picture.
 */
package com.galvomex.agent.commons;

import android.content.Context;
import android.text.TextUtils;

import com.galvomex.agent.utils.OkHttpUtil;

/**
 * 公共工具方法
 */
public class CommonUtils {

    /**
     * 网络是否可用
     */
    public static boolean checkNet(Context context) {
        return OkHttpUtil.checkNet(context);
    }

    /**
     * 是否为空地址或服务器的默认图片
     */
    public static boolean isDefaultImage(String url) {
        return TextUtils.isEmpty(url) || url.contains("default");
    }
}
