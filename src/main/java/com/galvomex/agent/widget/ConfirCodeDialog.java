/*
 * Builds an SMS code dialog. A Builder collects text and listeners, and create lays out the title,
 * message, an optional code row and up to two buttons on a white panel through DialogViews. The
 * Builder keeps the code EditText and resend TextView it creates. Before create, the reset setters
 * only store values for the dialog; after create, they also change the live views, and getEditCode
 * reads the live input. The dialog is never cancelable, so the back key does not close it.
 */
package com.galvomex.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvomex.agent.R;

/**
 * Prompt for the owner's SMS code. The code row (input and resend button) shows when a resend
 * listener is set; the buttons call their listeners without closing the dialog.
 */
public class ConfirCodeDialog extends Dialog {

    public ConfirCodeDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        /**
         * This listener also switches the code row on: when it is null there is no input and no
         * resend button.
         */
        private View.OnClickListener resetListener;
        /**
         * The code input and resend view are created by create and kept on the Builder, so one
         * Builder tracks the views of the last dialog it created.
         */
        private EditText codeEdit;
        private TextView resetView;
        /**
         * Starting values for the resend button. The setters below update these values and any
         * view that already exists.
         */
        private String resetText = "获取验证码";
        private int resetColor = DialogViews.THEME_COLOR;
        private boolean resetClickable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Listener of the resend button; setting it shows the code row.
         */
        public Builder resetCodeButton(View.OnClickListener listener) {
            this.resetListener = listener;
            return this;
        }

        /**
         * For example, a caller can show a countdown by calling this each second together with
         * setResetClickable(false), then restore the text and true at the end.
         */
        public void setResetCodeText(String text) {
            resetText = text;
            if (resetView != null) {
                resetView.setText(text);
            }
        }

        public void setResetCodeTextColor(String color) {
            // Color.parseColor throws IllegalArgumentException for a string it does not know;
            // "#RRGGBB" is one accepted form.
            resetColor = Color.parseColor(color);
            if (resetView != null) {
                resetView.setTextColor(resetColor);
            }
        }

        public void setResetClickable(boolean clickable) {
            resetClickable = clickable;
            if (resetView != null) {
                resetView.setClickable(clickable);
            }
        }

        /**
         * The code typed in, or "" when there is no code row.
         */
        public String getEditCode() {
            return codeEdit == null ? "" : codeEdit.getText().toString().trim();
        }

        public ConfirCodeDialog create() {
            final ConfirCodeDialog dialog = new ConfirCodeDialog(context);
            LinearLayout panel = DialogViews.panel(context, Color.WHITE);
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = DialogViews.text(context, title, 17, DialogViews.TITLE_COLOR);
                titleView.setGravity(Gravity.CENTER);
                panel.addView(titleView);
            }
            // An empty or null message adds no view.
            if (!TextUtils.isEmpty(message)) {
                panel.addView(DialogViews.text(context, message, 15, DialogViews.TEXT_COLOR),
                        DialogViews.topMargin(context, 12));
            }
            if (resetListener != null) {
                LinearLayout codeRow = new LinearLayout(context);
                codeRow.setGravity(Gravity.CENTER_VERTICAL);
                codeEdit = new EditText(context);
                // The input gets the R.id.input_edit id so it can be found by id among the
                // dialog's views.
                codeEdit.setId(R.id.input_edit);
                codeEdit.setHint("请输入验证码");
                codeEdit.setTextSize(15);
                // Number input brings up a numeric keyboard.
                codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Zero width with weight 1 makes the input take all the width the resend text
                // leaves.
                codeRow.addView(codeEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                resetView = DialogViews.text(context, resetText, 14, resetColor);
                resetView.setPadding(DialogViews.dp(context, 10), 0, 0, 0);
                resetView.setOnClickListener(resetListener);
                // setOnClickListener turns clickable back on, so the stored flag has to be applied
                // after it for a disabled state to hold.
                resetView.setClickable(resetClickable);
                codeRow.addView(resetView);
                panel.addView(codeRow, DialogViews.topMargin(context, 12));
            }
            LinearLayout row = new LinearLayout(context);
            panel.addView(row, DialogViews.topMargin(context, 12));
            // Each button appears only when its text was set; with neither text set, the row stays
            // empty.
            if (negativeText != null) {
                // The negative button is added first, so it sits left of the positive one in this
                // horizontal row.
                DialogViews.button(context, row, negativeText, DialogViews.TEXT_COLOR, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            // The listener receives this dialog and BUTTON_NEGATIVE, and must
                            // dismiss the dialog itself if it should close.
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            if (positiveText != null) {
                DialogViews.button(context, row, positiveText, DialogViews.THEME_COLOR, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            DialogViews.setContent(dialog, panel, 0.8f);
            // This ignores any builder setting: the dialog is never cancelable by the back key.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
