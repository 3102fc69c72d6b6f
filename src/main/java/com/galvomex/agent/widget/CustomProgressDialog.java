package com.galvomex.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small dark box with a spinner and an optional message.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message) {
        super(context);
        LinearLayout panel = DialogViews.panel(context, Color.parseColor("#CC000000"));
        panel.setGravity(Gravity.CENTER);
        panel.setMinimumWidth(DialogViews.dp(context, 110));
        panel.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = DialogViews.text(context, message, 14, Color.WHITE);
            panel.addView(text, DialogViews.topMargin(context, 10));
        }
        DialogViews.setContent(this, panel, 0);
        setCanceledOnTouchOutside(false);
    }
}
