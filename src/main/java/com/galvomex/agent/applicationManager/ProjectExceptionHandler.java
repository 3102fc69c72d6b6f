/*
 * Catches exceptions that no thread handled and writes each one to a timestamped text file in a
 * crash folder under the cache directory. It then passes the exception on to whatever default
 * handler was installed before. getInstance returns the single shared instance. init must be
 * called with a context before any crash, since it stores the context for the version lookup and
 * installs this object as the default handler.
 */
package com.galvomex.agent.applicationManager;

import android.content.Context;
import android.os.Build;

import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.utils.AndroidBaseUtils;
import com.galvomex.agent.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理：把崩溃信息写入缓存目录下的 crash 文件夹，再交给原来的默认处理器
 */
public class ProjectExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ProjectExceptionHandler";
    private static ProjectExceptionHandler sInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private ProjectExceptionHandler() {
    }

    public static synchronized ProjectExceptionHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ProjectExceptionHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        // The previous handler is saved before being replaced, so the usual crash handling still
        // runs after the file is written.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written first. When there was no earlier handler, nothing else happens after
        // saving.
        saveCrashInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        // The file name takes the form crash_<date>_HH-mm-ss.txt, with hyphens in place of colons.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
        File dir = new File(CommonParameter.BASE_CACHE, "crash");
        // The result of mkdirs is ignored. If the folder is missing, opening the writer throws and
        // the failure is logged below.
        dir.mkdirs();
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".txt")));
            writer.println("time=" + time);
            writer.println("version=" + AndroidBaseUtils.getAppVersion(mContext));
            writer.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
        } catch (Exception e) {
            LogUtil.e(TAG, "保存崩溃日志失败：" + e.getMessage());
        } finally {
            // Closing in finally releases the file even when printing fails partway.
            if (writer != null) {
                writer.close();
            }
        }
    }
}
