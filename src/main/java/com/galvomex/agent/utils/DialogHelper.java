/*
 * Shows a non-cancelable alert on the app's most recent activity, asking the user to open this
 * app's system settings page. The positive button launches that page, and the negative button has
 * no listener, so it only closes the alert. Nothing is shown when no usable activity is found.
 */
package com.galvomex.agent.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galvomex.agent.ProjectApp;

/**
 * 公共对话框
 */
public class DialogHelper {

    /**
     * 权限被永久拒绝时提示用户去应用设置页开启
     */
    public static void showOpenAppSettingDialog() {
        final Activity activity;
        try {
            // An IndexOutOfBoundsException from getLastActivity is handled the same way as having
            // no activity.
            activity = ProjectApp.getApplication().getLastActivity();
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        // A finishing activity cannot host a new dialog window, so the method returns without
        // showing anything.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("应用需要的部分权限已被拒绝，请到设置中开启相应权限后再使用。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI together with this action opens this app's details
                        // page in system settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }
}
