/*
 * Keeps at most one loading dialog in a static field. Each show first dismisses the previous
 * dialog, then builds and shows a new one, and dismissLoadingDialog closes it and clears the
 * field.
 */
package com.galvomex.agent.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * The one loading dialog of the app: showing a new one closes the one before.
 */
public class LoadingDialog {

    private static Dialog mLoadingDialog;

    public static Dialog createLoadingDialog(Context context, String msg) {
        return new CustomProgressDialog(context, msg);
    }

    public static void showLoadingDialog(Context context) {
        showLoadingDialogWith(context, "加载中...");
    }

    public static void showLoadingDialogWith(Context context, String msg) {
        // The old dialog is closed before the context check, so a call with a null or finishing
        // context still leaves no dialog showing.
        dismissLoadingDialog();
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mLoadingDialog = createLoadingDialog(context, msg);
        mLoadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
