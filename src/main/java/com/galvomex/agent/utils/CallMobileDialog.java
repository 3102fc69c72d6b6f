/*
 * Extends the generic CustomDialog builder with a name, a phone number and today's view count.
 * These are folded into a multi-line, start-aligned message only when create is called, so the
 * setters may come in any order before it.
 */
package com.galvomex.agent.utils;

import android.content.Context;
import android.view.Gravity;

/**
 * 查看电话后的拨号确认对话框
 */
public class CallMobileDialog {

    public static class Builder extends CustomDialog.Builder {
        private String name;
        private String mobile;
        private String times;

        public Builder(Context context) {
            super(context);
            setTitle("拨打电话");
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        /**
         * 今日已查看电话的次数
         */
        public Builder setTimes(String times) {
            this.times = times;
            return this;
        }

        @Override
        public CustomDialog create() {
            // Null fields show as blank and a missing count as "0". Because this runs inside
            // create, it replaces any message set earlier through setMessage.
            setMessage("姓名：" + (name == null ? "" : name)
                    + "\n电话：" + (mobile == null ? "" : mobile)
                    + "\n今日已查看电话 " + (times == null ? "0" : times) + " 次");
            // Overrides the base builder's centered default so the labeled lines align at the
            // start.
            setMessageGravity(Gravity.START);
            return super.create();
        }
    }
}
