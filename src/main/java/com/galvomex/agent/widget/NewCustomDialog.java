/*
 * Builds a dialog with an optional image, a centred message and a single "确定" button. The Builder
 * only stores settings, and create() reads them once, stacks the views in a DialogViews panel and
 * wires the button to the dialog it returns. A setting changed after create() does not reach the
 * built dialog. The one exception is the click listener, which the button reads from the builder
 * at each tap.
 */
package com.galvomex.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with an icon, a message and one confirm button.
 */
public class NewCustomDialog extends Dialog {

    public NewCustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the builder so calls chain. cancelable starts true, and an imageResourceId of
     * 0 means no image.
     */
    public static class Builder {
        private Context context;
        private int imageResourceId;
        private String message;
        private DialogInterface.OnClickListener listener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImageResourceId(int imageResourceId) {
            this.imageResourceId = imageResourceId;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The button calls the listener, or only closes the dialog when there is none.
         */
        public NewCustomDialog create() {
            final NewCustomDialog dialog = new NewCustomDialog(context);
            LinearLayout panel = DialogViews.panel(context, Color.WHITE);
            panel.setGravity(Gravity.CENTER_HORIZONTAL);
            // An id of 0, the default when setImageResourceId is never called, adds no ImageView,
            // so the message sits at the top of the panel.
            if (imageResourceId != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(imageResourceId);
                panel.addView(image);
            }
            TextView text = DialogViews.text(context, message, 15, DialogViews.TITLE_COLOR);
            text.setGravity(Gravity.CENTER);
            panel.addView(text, DialogViews.topMargin(context, 12));
            LinearLayout row = new LinearLayout(context);
            panel.addView(row, DialogViews.topMargin(context, 12));
            DialogViews.button(context, row, "确定", DialogViews.THEME_COLOR, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the dialog and BUTTON_POSITIVE. This branch does not
                    // dismiss, so a listener that wants the dialog closed must dismiss it itself.
                    if (listener != null) {
                        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            DialogViews.setContent(dialog, panel, 0.75f);
            // Applied last, from the builder's flag, which stays true unless setCancelable(false)
            // was called.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
