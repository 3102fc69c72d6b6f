/*
 * Carries a set of house action permissions, mostly show or enable flags, some followed by a
 * message string, and moves them between Android components as a Parcel. writeToParcel and the
 * Parcel constructor mirror each other: the two IfEdit marks go first as nested parcelables, then
 * every boolean as one byte and every string in place, in one fixed order. CREATOR is how the
 * platform rebuilds an instance through the Parcel constructor. Any field added, removed or
 * reordered must change both methods at the same spot, or every later read lands on the wrong
 * value.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HouseButton implements Parcelable {
    /**
     * Pair of flags for one private mark, disabled and show, parceled on its own as two bytes so
     * HouseButton can nest it with writeParcelable.
     */
    public static class IfEdit implements Parcelable {

        public boolean disabled;
        public boolean show;


        /**
         * Returns 0 because no file descriptors are written, so no special content bits apply.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes disabled, then show; the constructor below reads them back in this same
            // order, so swapping either side would swap the two flags.
            dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        }

        /**
         * Empty constructor leaves both flags false.
         */
        public IfEdit() {
        }

        /**
         * Any nonzero byte reads as true, so the 1 or 0 written above round-trips exactly.
         */
        protected IfEdit(Parcel in) {
            this.disabled = in.readByte() != 0;
            this.show = in.readByte() != 0;
        }

        /**
         * The platform looks up this public static CREATOR field by name when unparceling IfEdit,
         * including from readParcelable in HouseButton.
         */
        public static final Creator<IfEdit> CREATOR = new Creator<IfEdit>() {
            @Override
            public IfEdit createFromParcel(Parcel source) {
                return new IfEdit(source);
            }

            @Override
            public IfEdit[] newArray(int size) {
                // Returns an array of the requested size filled with nulls; a size of 0 gives an
                // empty array.
                return new IfEdit[size];
            }
        };
    }

    /**
     * Either mark may be null; writeParcelable records a null marker, and readParcelable returns
     * null for it.
     */
    public IfEdit if_lease_private_mark;
    public IfEdit if_sale_private_mark;



    /**
     * Plain flags and messages, false and null until set; for parceling, only their order in
     * writeToParcel and the constructor matters, not their order here.
     */
    public boolean if_sale_valid_button;
    public boolean if_lease_valid_button;
    public boolean if_invalid_button;
    public boolean if_mobile;        //电话按钮
    public String if_mobile_message;
    public boolean if_schedule;      //分时按钮
    public String if_schedule_message;
    public boolean if_trace;         //跟进按钮
    public String if_trace_message;
    public boolean if_cancel_sale_open_agent;  //关闭开盘人
    public boolean if_cancel_lease_open_agent;
    public boolean if_edit_lease_price;        //租金
    public boolean if_edit;        //编辑按钮
    public String if_edit_message;
    public boolean if_edit_sale_price;         //售价
    public boolean if_edit_price;         //售价或者租价
    public String if_edit_price_message;
    public boolean if_edit_sale_status;        //售状态
    public boolean if_edit_lease_status;       //租状态
    public String if_edit_sale_status_message; //状态
    public boolean if_edit_mobile;       //电话按钮禁用
    public String if_edit_mobile_message;
    public boolean if_view_mobile;      //电话按钮不显示
    public String if_view_mobile_message;
    public boolean if_view_trace;       //跟进按钮不显示
    public String if_view_trace_message;
    public boolean if_open_button;      //开盘按钮
    public boolean if_lease_open_button; //租开盘按钮
    public boolean if_sale_open_button;  //售开盘按钮
    public boolean if_save_button;       //保存按钮
    public boolean if_lease_zanhuan_button;  //租暂缓推荐
    public boolean if_sale_zanhuan_button;   //售暂缓推荐
    public boolean if_zanhuan_button;        //暂缓推荐
    public boolean if_edit_open_agent;       //总开盘人
    public String if_open_message;
    public boolean if_edit_verify_agent;    //核案专员
    public boolean if_edit_protector_agent; //保护人
    public boolean if_edit_only_agent;      //独家
    public boolean if_view_only_agent;      //查看独家信息
    public boolean if_edit_key_agent;       //钥匙
    public boolean if_view_key_agent;       //查看钥匙信息
    public boolean if_select_sale_status;   //开盘选状态
    public boolean if_zanhuan_option;       //选择暂缓推荐
    public boolean if_invalid_option;       //选择状态失效
    public boolean if_verify_option;           //选择核盘电话
    public boolean if_show_hide_ridgepole_eye; //栋号眼睛
    public boolean if_report;                  //举报按钮
    public String if_report_message;
    public boolean if_edit_lease_open_agent;   //租金关闭开盘人

    /**
     * Public empty constructor gives an all-false, all-null instance with no marks.
     */
    public HouseButton() {

    }

    /**
     * No file descriptors are parceled, so the content bits are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parcelables go first; each writes its class name plus its own two bytes, and the
        // same flags are passed down.
        dest.writeParcelable(this.if_lease_private_mark, flags);
        dest.writeParcelable(this.if_sale_private_mark, flags);

        // Each boolean becomes one byte, 1 for true and 0 for false, in exactly the order the
        // constructor reads them.
        dest.writeByte(this.if_sale_valid_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_lease_valid_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_invalid_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_mobile ? (byte) 1 : (byte) 0);
        // Message strings may be null; writeString keeps the null, and readString gives it back as
        // null.
        dest.writeString(this.if_mobile_message);
        dest.writeByte(this.if_schedule ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_schedule_message);
        dest.writeByte(this.if_trace ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_trace_message);
        dest.writeByte(this.if_cancel_sale_open_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_cancel_lease_open_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_lease_price ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_edit_message);
        dest.writeByte(this.if_edit_sale_price ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_price ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_edit_price_message);
        dest.writeByte(this.if_edit_sale_status ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_lease_status ? (byte) 1 : (byte) 0);
        // if_edit_sale_status_message follows if_edit_lease_status, not if_edit_sale_status, and
        // the constructor reads it at the same spot.
        dest.writeString(this.if_edit_sale_status_message);
        dest.writeByte(this.if_edit_mobile ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_edit_mobile_message);
        dest.writeByte(this.if_view_mobile ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_view_mobile_message);
        dest.writeByte(this.if_view_trace ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_view_trace_message);
        dest.writeByte(this.if_open_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_lease_open_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_sale_open_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_save_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_lease_zanhuan_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_sale_zanhuan_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_zanhuan_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_open_agent ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_open_message);
        dest.writeByte(this.if_edit_verify_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_protector_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_only_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_view_only_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_edit_key_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_view_key_agent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_select_sale_status ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_zanhuan_option ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_invalid_option ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_verify_option ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_show_hide_ridgepole_eye ? (byte) 1 : (byte) 0);
        dest.writeByte(this.if_report ? (byte) 1 : (byte) 0);
        dest.writeString(this.if_report_message);
        // Last value written; a new field should be appended here and read last in the
        // constructor, for example a new boolean written as one more byte after this one.
        dest.writeByte(this.if_edit_lease_open_agent ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an instance by reading values in the exact order writeToParcel wrote them; if one
     * write were dropped, each later read would be shifted onto the data of the field after it.
     */
    protected HouseButton(Parcel in) {
        // IfEdit's class loader lets readParcelable load the IfEdit class named in the stream and
        // call its CREATOR.
        this.if_lease_private_mark = in.readParcelable(IfEdit.class.getClassLoader());
        this.if_sale_private_mark = in.readParcelable(IfEdit.class.getClassLoader());

        // Any nonzero byte means true, matching the 1 or 0 written for each flag.
        this.if_sale_valid_button = in.readByte() != 0;
        this.if_lease_valid_button = in.readByte() != 0;
        this.if_invalid_button = in.readByte() != 0;
        this.if_mobile = in.readByte() != 0;
        this.if_mobile_message = in.readString();
        this.if_schedule = in.readByte() != 0;
        this.if_schedule_message = in.readString();
        this.if_trace = in.readByte() != 0;
        this.if_trace_message = in.readString();
        this.if_cancel_sale_open_agent = in.readByte() != 0;
        this.if_cancel_lease_open_agent = in.readByte() != 0;
        this.if_edit_lease_price = in.readByte() != 0;
        this.if_edit = in.readByte() != 0;
        this.if_edit_message = in.readString();
        this.if_edit_sale_price = in.readByte() != 0;
        this.if_edit_price = in.readByte() != 0;
        this.if_edit_price_message = in.readString();
        this.if_edit_sale_status = in.readByte() != 0;
        this.if_edit_lease_status = in.readByte() != 0;
        this.if_edit_sale_status_message = in.readString();
        this.if_edit_mobile = in.readByte() != 0;
        this.if_edit_mobile_message = in.readString();
        this.if_view_mobile = in.readByte() != 0;
        this.if_view_mobile_message = in.readString();
        this.if_view_trace = in.readByte() != 0;
        this.if_view_trace_message = in.readString();
        this.if_open_button = in.readByte() != 0;
        this.if_lease_open_button = in.readByte() != 0;
        this.if_sale_open_button = in.readByte() != 0;
        this.if_save_button = in.readByte() != 0;
        this.if_lease_zanhuan_button = in.readByte() != 0;
        this.if_sale_zanhuan_button = in.readByte() != 0;
        this.if_zanhuan_button = in.readByte() != 0;
        this.if_edit_open_agent = in.readByte() != 0;
        // if_open_message is read right after if_edit_open_agent, the same position it has in
        // writeToParcel.
        this.if_open_message = in.readString();
        this.if_edit_verify_agent = in.readByte() != 0;
        this.if_edit_protector_agent = in.readByte() != 0;
        this.if_edit_only_agent = in.readByte() != 0;
        this.if_view_only_agent = in.readByte() != 0;
        this.if_edit_key_agent = in.readByte() != 0;
        this.if_view_key_agent = in.readByte() != 0;
        this.if_select_sale_status = in.readByte() != 0;
        this.if_zanhuan_option = in.readByte() != 0;
        this.if_invalid_option = in.readByte() != 0;
        this.if_verify_option = in.readByte() != 0;
        this.if_show_hide_ridgepole_eye = in.readByte() != 0;
        this.if_report = in.readByte() != 0;
        this.if_report_message = in.readString();
        this.if_edit_lease_open_agent = in.readByte() != 0;
    }

    /**
     * The platform finds this public static CREATOR by name to rebuild a HouseButton, for example
     * when it is read back from an Intent extra or a Bundle.
     */
    public static final Creator<HouseButton> CREATOR = new Creator<HouseButton>() {
        @Override
        public HouseButton createFromParcel(Parcel source) {
            return new HouseButton(source);
        }

        @Override
        public HouseButton[] newArray(int size) {
            // Returns an array of nulls of the given size, used when parceled arrays are read.
            return new HouseButton[size];
        }
    };
}
