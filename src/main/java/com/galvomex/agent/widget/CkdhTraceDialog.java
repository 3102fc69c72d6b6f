/*
 * Builds a follow-up note dialog in code. The Builder collects title, message, button text,
 * listener and the cancelable flag. create then lays out a white panel with the title, the
 * message, a three-line input and one button through DialogViews. The input EditText is made in
 * create and stored on the dialog, which is why getInputTxt works only on a dialog produced by
 * create. With a positive listener set, the button leaves closing the dialog to that listener,
 * which can read getInputTxt from the dialog it receives.
 */
package com.galvomex.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the follow-up note owed after viewing a phone number. The submit button calls its
 * listener without closing the dialog; getInputTxt gives the note.
 */
public class CkdhTraceDialog extends Dialog {

    /**
     * Assigned only by Builder.create; a dialog made through the public constructor leaves it
     * null.
     */
    private EditText inputEdit;

    public CkdhTraceDialog(Context context) {
        super(context);
    }

    public String getInputTxt() {
        // The text is trimmed, so leading and trailing spaces do not count toward any length the
        // caller checks.
        return inputEdit.getText().toString().trim();
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * Defaults to true, so the back key can close the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;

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

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CkdhTraceDialog create() {
            final CkdhTraceDialog dialog = new CkdhTraceDialog(context);
            LinearLayout panel = DialogViews.panel(context, Color.WHITE);
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = DialogViews.text(context, title, 17, DialogViews.TITLE_COLOR);
                titleView.setGravity(Gravity.CENTER);
                panel.addView(titleView);
            }
            // Unlike the title, the message view is added without checking whether the message is
            // empty.
            panel.addView(DialogViews.text(context, message, 15, DialogViews.TEXT_COLOR));
            dialog.inputEdit = new EditText(context);
            dialog.inputEdit.setHint("请输入跟进内容，至少8个字");
            dialog.inputEdit.setTextSize(15);
            dialog.inputEdit.setMinLines(3);
            dialog.inputEdit.setGravity(Gravity.TOP);
            panel.addView(dialog.inputEdit, DialogViews.topMargin(context, 12));
            LinearLayout row = new LinearLayout(context);
            panel.addView(row, DialogViews.topMargin(context, 12));
            // A null positiveText falls back to "确定".
            DialogViews.button(context, row, positiveText == null ? "确定" : positiveText,
                    DialogViews.THEME_COLOR, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (positiveListener != null) {
                                // The listener receives this dialog and BUTTON_POSITIVE; the
                                // dialog stays open until the listener dismisses it.
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
            DialogViews.setContent(dialog, panel, 0.85f);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
