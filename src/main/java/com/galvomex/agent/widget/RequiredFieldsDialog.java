/*
 * Builds a dialog with a fixed heading, one bullet line per name in the required-field list and a
 * "确定" button. create() reads the list once, and the button reads its listener from the builder at
 * each tap.
 */
package com.galvomex.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the required fields still empty, with one confirm button.
 */
public class RequiredFieldsDialog extends Dialog {

    public RequiredFieldsDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        /**
         * Starts empty, which gives only the heading and the button. setRequiredFields stores the
         * caller's list itself. That list must not be null, because create() iterates it directly.
         */
        private List<String> requiredFields = new ArrayList<String>();
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRequiredFields(List<String> requiredFields) {
            this.requiredFields = requiredFields;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public RequiredFieldsDialog create() {
            final RequiredFieldsDialog dialog = new RequiredFieldsDialog(context);
            LinearLayout panel = DialogViews.panel(context, Color.WHITE);
            panel.addView(DialogViews.text(context, "请填写以下必填项", 17, DialogViews.TITLE_COLOR));
            for (String field : requiredFields) {
                // Each name gets a "· " prefix and a top margin built by topMargin(context, 8).
                // For example, ["Name", "Phone"] gives the two lines "· Name" and "· Phone".
                panel.addView(DialogViews.text(context, "· " + field, 15, DialogViews.TEXT_COLOR),
                        DialogViews.topMargin(context, 8));
            }
            LinearLayout row = new LinearLayout(context);
            panel.addView(row, DialogViews.topMargin(context, 12));
            DialogViews.button(context, row, "确定", DialogViews.THEME_COLOR, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        // The listener receives BUTTON_POSITIVE and must dismiss the dialog itself
                        // if it should close.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // There is no setCancelable call, so the dialog keeps Dialog's default and the back
            // key can cancel it.
            DialogViews.setContent(dialog, panel, 0.8f);
            return dialog;
        }
    }
}
