/*
 * Application subclass that sets up the app's SDKs and image loader once per process, and keeps a
 * list of live activities that other code registers and unregisters. attachBaseContext installs
 * MultiDex before onCreate runs. onCreate stores the instance returned by getApplication, then
 * starts crash reporting, xUtils, the X5 web core, Universal Image Loader, the map, push and
 * analytics SDKs, and finally tries to read a device ID into MEID. The finish methods and exit
 * only reach activities that were added with addActivity.
 */
package com.galvomex.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.galvomex.agent.applicationManager.ProjectExceptionHandler;
import com.galvomex.agent.commons.CommonParameter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class ProjectApp extends Application {

    public static final String LOG_TAG = "ProjectApp";
    /**
     * Set in onCreate; getApplication returns null before that.
     */
    private static ProjectApp sProjectApp;
    /**
     * Activities in registration order; index 0 is the earliest one still listed.
     */
    private List<Activity> activityList = new LinkedList<>();

    /**
     * Filled by onCreate through reflection; keeps its initial value if that lookup throws.
     */
    public static String MEID = "";

    @Override
    public void onCreate() {
        super.onCreate();
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
        sProjectApp = this;
        x.Ext.init(this);
        initx5();

        // Disk cache capped at 50 * 1024 * 1024 = 52,428,800 bytes with hashed file names; memory
        // LRU capped at 5 * 1024 * 1024 = 5,242,880 bytes.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                this).diskCache(createDiskCache())
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(5 * 1024 * 1024).build();
        ImageLoader.getInstance().init(configuration);

        SDKInitializer.initialize(this);
        ProjectExceptionHandler.getInstance().init(getApplicationContext());
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        //调试模式
        MobclickAgent.setDebugMode(false);
        //设置腾讯Bugly崩溃功能
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // 通过反射读取第二个卡槽的设备号作为MEID
        try {
            // getDeviceId(int) is looked up by reflection and called with slot index 2; any
            // exception, such as a missing method, is swallowed and MEID stays unchanged.
            TelephonyManager telephonyManager = (TelephonyManager)sProjectApp.getSystemService(Context.TELEPHONY_SERVICE);
            Class telephonyClass = telephonyManager.getClass();
            Method getMeID = telephonyClass.getMethod("getDeviceId", int.class);
            MEID = (String) getMeID.invoke(telephonyManager, 2);
        } catch (Exception e) {

        }
    }

    /**
     * Prefers a size-limited LRU cache in CommonParameter.BASE_IMAGE_CACHE; if LruDiskCache throws
     * IOException, an UnlimitedDiskCache with no size cap is used in the same directory.
     */
    private DiskCache createDiskCache() {
        File cacheDir = new File(CommonParameter.BASE_IMAGE_CACHE);
        try {
            return new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            return new UnlimitedDiskCache(cacheDir);
        }
    }

    /**
     * 初始化X5内核加载
     */
    private void initx5() {

        // x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean success) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * Runs before onCreate, so classes in secondary dex files can be loaded by the time the SDKs
     * start.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //解决multidex问题
        MultiDex.install(this);
    }

    public static synchronized ProjectApp getApplication() {
        return sProjectApp;
    }

    public void addActivity(Activity activity) {
        if (activityList != null) {
            activityList.add(activity);
        }
    }

    /**
     * Returns index 0, the earliest registered activity still listed; LinkedList.get throws
     * IndexOutOfBoundsException when the list is empty.
     */
    public Activity getLastActivity() {
        if (activityList != null) {
            return activityList.get(0);
        }

        return null;
    }

    public void removeActivity(Activity activity) {
        if (activityList != null) {
            activityList.remove(activity);
        }
    }

    public static String getAndroidID() {
        return android.os.Build.SERIAL;
    }

    /**
     * Class comparison is exact, so instances of a subclass of clz are finished too; activities
     * already finishing are skipped.
     */
    public void finishOtherActivity(Class<? extends Activity> clz) {
        if (activityList != null) {
            for (Activity activity : activityList) {
                if (!activity.getClass().equals(clz)) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    public void finishActivity(Class<? extends Activity> clz) {
        if (activityList != null) {
            for (Activity activity : activityList) {
                if (activity.getClass().equals(clz)) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    public void finishAllActivity() {
        if (activityList != null) {
            for (Activity activity : activityList) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes every registered activity, then kills the current process, with System.exit as a
     * second stop.
     */
    public void exit() {
        if (activityList != null) {
            for (Activity activity : activityList) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
