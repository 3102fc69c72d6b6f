/*
 * Builds a dialog that asks for the length, width, height and a description of a set of chosen
 * images, prefilled from setImage. When submit is pressed, it hands the trimmed texts to a
 * ClickListener. The Builder only stores values; create inflates the layout, fills the fields and
 * wires the cancel and submit buttons. The window is transparent and nine tenths of the screen
 * width.
 */
package com.galvomex.agent.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galvomex.agent.R;

/**
 * 实勘图片分类时填写尺寸（长、宽、高）和描述的对话框
 */
public class HouseImageSizeDialog extends Dialog {

    public HouseImageSizeDialog(Context context) {
        super(context);
    }

    /**
     * which 为被点击按钮的 id（R.id.btn_submit）
     */
    public interface ClickListener {
        /**
         * The dialog is passed in so the listener can dismiss it; each text is trimmed and may be
         * empty.
         */
        void onClick(DialogInterface dialog, int which, String length, String width, String height, String comment);
    }

    public static class Builder {
        private Context context;
        private ClickListener clickListener;
        private String title;
        /**
         * Shown in the count line, and 0 when setCount is not called.
         */
        private int count;
        private String length;
        private String width;
        private String height;
        private String comment;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * 预填尺寸和描述
         */
        public Builder setImage(String length, String width, String height, String comment) {
            this.length = length;
            this.width = width;
            this.height = height;
            this.comment = comment;
            return this;
        }

        public HouseImageSizeDialog create() {
            final HouseImageSizeDialog dialog = new HouseImageSizeDialog(context);
            // The title feature must be requested before setContentView adds content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_house_image_size, null);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Nine tenths of the screen's pixel width, so a 1080 px wide screen gives 972 px,
                // and the height wraps the content.
                window.setLayout(DisplayUtil.getScreenMetrics(context).x * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ((TextView) layout.findViewById(R.id.txt_image_title)).setText(title);
            ((TextView) layout.findViewById(R.id.txt_image_count)).setText("已选择" + count + "张图片");
            final EditText lengthEdt = (EditText) layout.findViewById(R.id.edt_image_length);
            final EditText widthEdt = (EditText) layout.findViewById(R.id.edt_image_width);
            final EditText heightEdt = (EditText) layout.findViewById(R.id.edt_image_height);
            final EditText commentEdt = (EditText) layout.findViewById(R.id.edt_image_comment);
            // Fields without a preset value start empty, since a null text is shown as empty.
            lengthEdt.setText(length);
            widthEdt.setText(width);
            heightEdt.setText(height);
            commentEdt.setText(comment);
            layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog and never calls the listener.
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submit does not dismiss the dialog, so it stays open until the listener
                    // dismisses the dialog it receives.
                    if (clickListener != null) {
                        // The fields are read at click time, so the latest edits are passed;
                        // v.getId() is the submit button's id, which reaches the listener as
                        // which.
                        clickListener.onClick(dialog, v.getId(), lengthEdt.getText().toString().trim(),
                                widthEdt.getText().toString().trim(), heightEdt.getText().toString().trim(),
                                commentEdt.getText().toString().trim());
                    }
                }
            });
            return dialog;
        }
    }
}
