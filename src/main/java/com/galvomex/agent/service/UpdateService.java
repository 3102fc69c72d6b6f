/*
 * Downloads an update APK from a URL passed in the start intent into the cache directory, and
 * shows its progress in one custom notification. onStartCommand starts at most one download at a
 * time, guarded by isDownloading. downLoad checks storage and the URL, deletes any old file, then
 * hands the request to OkHttpUtils. The callback's inProgress updates the shared notification and
 * onError reports failure. onResponse offers the install only when the archive's signatures match
 * the installed app's, then the service stops itself. initNotification must run first in onCreate,
 * since every later step edits the same Notification and RemoteViews.
 */
package com.galvomex.agent.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.utils.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

/**
 * 下载新版本apk的服务
 */
public class UpdateService extends Service {

    private static final int NOTIFICATION_ID = 9999;
    private        String                mUrl           = null;
    private        String                mFileName      = "FangxinErp.apk";
    /**
     * Set before each download starts and cleared on every failure or completion path, so a later
     * start command can begin a new download.
     */
    private        boolean               isDownloading  = false;
    private        NotificationManager   mNotificationManager;
    private        Notification          mNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("onStartCommand", "1--intent=" + intent + "--isDownloading=" + isDownloading + "--url=" + mUrl);
        // While a download is running, repeated start commands keep the first URL. A null intent
        // also starts nothing, though the toast below still shows.
        if (!isDownloading) {
            if (intent != null) {
                mUrl = intent.getStringExtra("url");
                isDownloading = true;
                downLoad();
            }
        }
        LogUtil.i("onStartCommand", "2--intent=" + intent + "--isDownloading=" + isDownloading + "--url=" + mUrl);
        Toast.makeText(this, "正在下载更新", Toast.LENGTH_LONG).show();
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 初始化下载通知条
     */
    private void initNotification() {
        // 当前进度为0
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Built through the legacy public fields; the same instance is reposted under
        // NOTIFICATION_ID, so each update replaces the previous notification.
        mNotification = new Notification();
        mNotification.icon = R.mipmap.icon_litle;
        mNotification.tickerText = "房信ERP已经开始下载";
        /* 通知栏显示的内容 */
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.download_update_notification);
        remoteViews.setImageViewResource(R.id.imgViewIcon, R.mipmap.launcher);
        remoteViews.setTextViewText(R.id.txt_notice, getString(R.string.download_update_notification_text, "0%"));
        remoteViews.setProgressBar(R.id.progBar, 100, 0, false);
        mNotification.contentView = remoteViews;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The empty intent only gives the notification a tap target until onResponse swaps in the
        // install intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        mNotification.contentIntent = pendingIntent;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * 下载
     */
    private void downLoad() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(UpdateService.this, "SD卡不可用", Toast.LENGTH_LONG).show();
            isDownloading = false;
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_LONG).show();
            isDownloading = false;
            return;
        }
        final String filePath = CommonParameter.BASE_CACHE;
        File file = new File(filePath);
        // Parsed as (exists && isDirectory) || mkdir. mkdir creates only the last directory level,
        // so a missing parent sends control to the else branch.
        if (file.exists() && file.isDirectory() || file.mkdir()) {
            // The path is joined by plain concatenation, so BASE_CACHE must end with a separator
            // for the APK to land inside that directory.
            final String filePathName = filePath + mFileName;
            final File apkFile = new File(filePathName);
            // Deleting the previous APK first keeps a stale file from being checked or installed
            // as if it were the new one.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            OkHttpUtils.get().url(mUrl).build().execute(new FileCallBack(filePath, mFileName) {
                // This is the same RemoteViews object as mNotification.contentView, so edits made
                // here appear on the next notify call.
                RemoteViews remoteViews = mNotification.contentView;
                // The last percentage posted to the notification.
                int percent = 0;
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(UpdateService.this, "房信ERP下载失败", Toast.LENGTH_LONG).show();
                    mNotification.tickerText = "房信ERP下载失败";
                    mNotification.contentView.setTextViewText(R.id.txt_notice, "房信ERP下载失败，请检查网络");
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                    isDownloading = false;
                    stopSelf();
                }

                @Override
                public void onResponse(File response, int id) {
                    // Checks apkFile, which is the same path FileCallBack writes to (filePath plus
                    // mFileName), rather than the response parameter.
                    if (!hasSameSignature(apkFile)) {
                        apkFile.delete();
                        Toast.makeText(UpdateService.this, "房信ERP下载失败", Toast.LENGTH_LONG).show();
                        mNotification.tickerText = "房信ERP下载失败";
                        mNotification.contentView.setTextViewText(R.id.txt_notice, "房信ERP下载失败");
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        isDownloading = false;
                        stopSelf();
                        return;
                    }
                    // The file URI is handed to the package installer twice: directly through
                    // startActivity and through the notification tap.
                    Uri uri = Uri.fromFile(apkFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            UpdateService.this, 0, intent, 0);
                    mNotification.contentIntent = pendingIntent;
                    mNotification.tickerText = "房信ERP已经下载完成";
                    mNotification.contentView.setTextViewText(R.id.txt_notice, "房信ERP下载完成，点击安装");
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                    isDownloading = false;
                    startActivity(intent);
                    stopSelf();
                }

                @Override
                public void inProgress(float progress, long total, int id) {
                    super.inProgress(progress, total, id);
                    // Example: progress 0.037 gives p 3. With percent at 0 the gap of 3 passes,
                    // the view updates and percent becomes 3. Progress 0.04 then gives p 4, a gap
                    // of 1, so no notify happens.
                    int p = (int) (progress * 100);
                    // 进度每增加2%才刷新一次通知
                    if ((p - percent) >= 2) {
                        remoteViews.setTextViewText(R.id.txt_notice,
                                getString(R.string.download_update_notification_text, p + "%"));
                        remoteViews.setProgressBar(R.id.progBar, 100, p, false);
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        percent = p;
                    }
                }
            });
        } else {
            Toast.makeText(UpdateService.this, "创建下载失败", Toast.LENGTH_LONG).show();
            isDownloading = false;
        }

    }

    /**
     * 判断下载的apk是否与当前应用使用相同的签名
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the signatures of both the downloaded archive and this installed package. If
            // either lookup returns nothing, or an exception is thrown, the result counts as a
            // mismatch.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null) {
                return false;
            }
            Signature[] a = archive.signatures;
            Signature[] b = installed.signatures;
            if (a == null || b == null || a.length == 0 || b.length == 0) {
                return false;
            }
            // Compares the signatures as sets, so signer order and duplicates do not matter, but
            // both sides must hold exactly the same signers.
            return new HashSet<Signature>(Arrays.asList(a)).equals(new HashSet<Signature>(Arrays.asList(b)));
        } catch (Exception e) {
            return false;
        }
    }

}
