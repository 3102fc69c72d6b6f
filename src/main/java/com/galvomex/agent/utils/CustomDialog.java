/*
 * Builds a styled dialog from an inflated layout with an optional title, an optional message and
 * up to two buttons, hiding each part whose text is empty. The Builder only stores settings, and
 * create applies them all at once, so a setter has effect only if called before create. setMessage
 * and setFirstClientMessage write the same message field, so the later call wins. The window is
 * made transparent and sized to four fifths of the screen width.
 */
package com.galvomex.agent.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galvomex.agent.R;

/**
 * 通用提示对话框：标题、内容和至多两个按钮，文字为空的部分不显示
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        /**
         * Declared as CharSequence so it can hold both plain strings and the styled text produced
         * from HTML.
         */
        private CharSequence message;
        /**
         * Centered by default; setFirstClientMessage and setMessageGravity change it, and
         * whichever runs last decides.
         */
        private int messageGravity = Gravity.CENTER;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called.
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

        /**
         * 首次录入客户时服务器返回的提示，内容为 HTML
         */
        public Builder setFirstClientMessage(String message) {
            // Html.fromHtml turns the markup into styled text. A null message stays null, so
            // create hides the message view.
            this.message = message == null ? null : Html.fromHtml(message);
            this.messageGravity = Gravity.START;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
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

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The title feature must be requested before setContentView, because Android rejects
            // feature requests once content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflating with a null parent drops the root's layout parameters, which is why the
            // size is set on the window below.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent window background lets the layout's own background show instead
                // of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The width is four fifths of the screen's pixel width, so a 1080 px wide screen
                // gives 864 px, and the height wraps the content.
                window.setLayout(DisplayUtil.getScreenMetrics(context).x * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
            titleView.setText(title);
            // TextUtils.isEmpty treats null and "" alike, so an unset title hides the view.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
            messageView.setText(message);
            messageView.setGravity(messageGravity);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

            setButton(dialog, layout.findViewById(R.id.dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, layout.findViewById(R.id.dialog_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The divider between the buttons shows only when both have text; with a single button
            // it is hidden.
            boolean both = !TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText);
            layout.findViewById(R.id.dialog_button_divider).setVisibility(both ? View.VISIBLE : View.GONE);
            return dialog;
        }

        /**
         * 没有监听时点击只关闭对话框
         */
        private void setButton(final CustomDialog dialog, View view, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            ((TextView) view).setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given, the dialog is not dismissed automatically, so the
                    // listener must dismiss it to close it.
                    if (listener != null) {
                        // which is the standard BUTTON_POSITIVE or BUTTON_NEGATIVE code passed in
                        // by create, so one listener can tell the buttons apart.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
