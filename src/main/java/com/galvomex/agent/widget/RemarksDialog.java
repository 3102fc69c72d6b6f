/*
 * Builds a help-text dialog with a close mark at the end of its top row and the message in a
 * ScrollView below, so long text scrolls inside the panel. Builder setters only store values, and
 * create() reads the message, the label and cancelable once.
 */
package com.galvomex.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows a report item's help text with a close mark. The close mark calls the negative listener,
 * which may be set after create(), or only closes the dialog when there is none.
 */
public class RemarksDialog extends Dialog {

    public RemarksDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public RemarksDialog create() {
            final RemarksDialog dialog = new RemarksDialog(context);
            LinearLayout panel = DialogViews.panel(context, Color.WHITE);
            // An empty or null negativeText shows "×", and any other text replaces the mark. The
            // label is fixed at create(), while the listener is read from the builder at each tap.
            TextView close = DialogViews.text(context, TextUtils.isEmpty(negativeText) ? "×" : negativeText,
                    20, DialogViews.TEXT_COLOR);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        // The listener receives BUTTON_NEGATIVE. This branch does not dismiss, so
                        // a listener that wants the dialog closed must dismiss it itself.
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            closeParams.gravity = Gravity.END;
            panel.addView(close, closeParams);
            ScrollView scroll = new ScrollView(context);
            // The message view is the ScrollView's only child, which is all a ScrollView may hold.
            scroll.addView(DialogViews.text(context, message, 15, DialogViews.TITLE_COLOR));
            panel.addView(scroll);
            DialogViews.setContent(dialog, panel, 0.8f);
            // Uses the builder's flag, which is true unless setCancelable(false) was called.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
