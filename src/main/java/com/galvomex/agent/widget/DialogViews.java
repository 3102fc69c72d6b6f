package com.galvomex.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views shared by the dialogs of this package, which build their content in code.
 */
final class DialogViews {

    static final int TITLE_COLOR = Color.parseColor("#333333");
    static final int TEXT_COLOR = Color.parseColor("#666666");
    static final int THEME_COLOR = Color.parseColor("#06B28B");

    private DialogViews() {
    }

    static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Vertical panel with a rounded background of the given colour.
     */
    static LinearLayout panel(Context context, int color) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(context, 8));
        panel.setBackgroundDrawable(background);
        int padding = dp(context, 16);
        panel.setPadding(padding, padding, padding, padding);
        return panel;
    }

    static TextView text(Context context, CharSequence text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setLineSpacing(dp(context, 3), 1f);
        return view;
    }

    /**
     * A text button that takes an equal share of a button row.
     */
    static TextView button(Context context, LinearLayout row, String text, int color,
                           View.OnClickListener listener) {
        TextView button = text(context, text, 16, color);
        button.setGravity(Gravity.CENTER);
        int padding = dp(context, 10);
        button.setPadding(0, padding, 0, padding);
        button.setOnClickListener(listener);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    static LinearLayout.LayoutParams topMargin(Context context, int marginDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(context, marginDp);
        return params;
    }

    /**
     * Shows content without a title bar on a transparent window, widthRatio of the screen wide.
     */
    static void setContent(Dialog dialog, View content, float widthRatio) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = widthRatio > 0 ? (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels
                * widthRatio) : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
