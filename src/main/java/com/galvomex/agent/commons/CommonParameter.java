/*
 * Holds the server address and the app's storage directories as constants, each ending in "/". The
 * root comes from getRoot when the class loads. The static block then creates the cache, image,
 * video, share and avatar folders, so the first use of any constant here also creates those
 * folders.
 */
package com.galvomex.agent.commons;

import android.os.Environment;

import com.galvomex.agent.ProjectApp;

import java.io.File;

/**
 * 公共参数：服务器地址与缓存目录（目录均以 "/" 结尾，类加载时创建）
 */
public class CommonParameter {

    /** 服务器地址，以 "/" 结尾；可用系统属性 agent.server 指定 */
    public static final String DEFAULT_BASE_URL = System.getProperty("agent.server", "http://localhost:8080/");
    /**
     * The path is appended directly, which relies on DEFAULT_BASE_URL ending in "/".
     */
    public static final String LOGIN_URL = DEFAULT_BASE_URL + "login";

    /** 应用存储根目录 */
    private static final String ROOT = getRoot();
    /** 缓存目录，设置页清除缓存即清除此目录 */
    public static final String BASE_CACHE = ROOT + "cache/";
    /**
     * Static fields are initialized in textual order, so ROOT and BASE_CACHE must stay above these
     * paths.
     */
    public static final String BASE_IMAGE_CACHE = BASE_CACHE + "image/";
    public static final String BASE_VIDEO_CACHE = BASE_CACHE + "video/";
    public static final String BASE_IMAGE_SHARE = ROOT + "share/";
    public static final String AVATAR_DIR = ROOT + "avatar/";

    static {
        // The results of mkdirs are ignored, so a folder that cannot be created only shows up
        // later, when opening a file in it fails.
        for (String dir : new String[]{BASE_CACHE, BASE_IMAGE_CACHE, BASE_VIDEO_CACHE, BASE_IMAGE_SHARE, AVATAR_DIR}) {
            new File(dir).mkdirs();
        }
    }

    /**
     * 应用的外部文件目录；应用尚未创建或取不到时用外部存储下的 agent 目录
     */
    private static String getRoot() {
        ProjectApp app = ProjectApp.getApplication();
        // getExternalFilesDir can return null when external storage is unavailable, which also
        // leads to the fallback below.
        File dir = app == null ? null : app.getExternalFilesDir(null);
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "agent");
        }
        // The trailing "/" lets paths such as ROOT + "cache/" join correctly.
        return dir.getAbsolutePath() + "/";
    }
}
