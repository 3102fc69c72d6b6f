/*
 * Phone entry holder that can be passed both as Serializable and as Parcelable. Public fields hold
 * strings and boolean flags. The Parcel constructor and writeToParcel must list the same fields in
 * the same order, because a Parcel is read back strictly in sequence. CREATOR is the factory
 * Android uses to rebuild single instances and arrays.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Mobile implements Serializable, Parcelable {
    public String username;
    public String weixin;
    public boolean if_delete;
    public boolean if_show_delete;

    public String mobile;
    public String relation;//关系
    public boolean main_num;
    public String type;//类型
    public String sex;
    public boolean if_add;
    public boolean if_edit;
    public boolean if_can_call;
    public boolean if_cancel_call;
    public boolean if_view_mobile;
    public boolean if_green_call;
    public boolean if_grey_call;

    public String phone;
    public String phone_attr;
    public String gender;
    /**
     * 手机号对应的类型
     */
    public String mobile_type;
    /**
     * 手机号编号
     */
    public String client_phone_id;

    /**
     * 是否可录音
     */
    public boolean if_call;
    public boolean if_show_green_call;
    public boolean if_view_client_name;

    /**
     * Used for direct construction; the Parcel constructor is protected and is reached through
     * CREATOR.
     */
    public Mobile() {
    }

    /**
     * Reads values back in exactly the order writeToParcel writes them. A boolean comes back as a
     * byte, and any nonzero value means true, so a written 1 yields true and a 0 yields false.
     * Adding a field to one method but not at the same position in the other shifts every later
     * read.
     */
    protected Mobile(Parcel in) {
        username = in.readString();
        weixin = in.readString();
        if_delete = in.readByte() != 0;
        if_show_delete = in.readByte() != 0;
        mobile = in.readString();
        relation = in.readString();
        main_num = in.readByte() != 0;
        type = in.readString();
        sex = in.readString();
        if_add = in.readByte() != 0;
        if_edit = in.readByte() != 0;
        if_can_call = in.readByte() != 0;
        if_cancel_call = in.readByte() != 0;
        if_view_mobile = in.readByte() != 0;
        if_green_call = in.readByte() != 0;
        if_grey_call = in.readByte() != 0;
        // phone is the seventeenth value in the stream, after sixteen strings and flags, matching
        // its place in writeToParcel.
        phone = in.readString();
        phone_attr = in.readString();
        gender = in.readString();
        mobile_type = in.readString();
        client_phone_id = in.readString();
        if_call = in.readByte() != 0;
        if_show_green_call = in.readByte() != 0;
        if_view_client_name = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 24 fields; this order is the layout that the Parcel constructor depends on.
        dest.writeString(username);
        dest.writeString(weixin);
        // Each boolean goes out as one byte, 1 for true and 0 for false, because the constructor
        // reads it back with readByte.
        dest.writeByte((byte) (if_delete ? 1 : 0));
        dest.writeByte((byte) (if_show_delete ? 1 : 0));
        dest.writeString(mobile);
        dest.writeString(relation);
        dest.writeByte((byte) (main_num ? 1 : 0));
        dest.writeString(type);
        dest.writeString(sex);
        dest.writeByte((byte) (if_add ? 1 : 0));
        dest.writeByte((byte) (if_edit ? 1 : 0));
        dest.writeByte((byte) (if_can_call ? 1 : 0));
        dest.writeByte((byte) (if_cancel_call ? 1 : 0));
        dest.writeByte((byte) (if_view_mobile ? 1 : 0));
        dest.writeByte((byte) (if_green_call ? 1 : 0));
        dest.writeByte((byte) (if_grey_call ? 1 : 0));
        dest.writeString(phone);
        dest.writeString(phone_attr);
        dest.writeString(gender);
        dest.writeString(mobile_type);
        dest.writeString(client_phone_id);
        dest.writeByte((byte) (if_call ? 1 : 0));
        dest.writeByte((byte) (if_show_green_call ? 1 : 0));
        dest.writeByte((byte) (if_view_client_name ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild Mobile objects from a Parcel.
     */
    public static final Creator<Mobile> CREATOR = new Creator<Mobile>() {
        @Override
        public Mobile createFromParcel(Parcel in) {
            return new Mobile(in);
        }

        @Override
        public Mobile[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the caller fills.
            return new Mobile[size];
        }
    };
}
