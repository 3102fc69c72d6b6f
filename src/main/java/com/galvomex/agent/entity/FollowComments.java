/*
 * Parcelable model of rating scores stored as floats, plus an is_comment flag string and two
 * free-text comments. The only constructor reads from a Parcel, so instances arrive through
 * CREATOR. writeToParcel must keep exactly the same field order as that constructor.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowComments implements Parcelable{

    public String is_comment;
    public float house_pingji;
    public float house_zhuangxiu;
    public float house_huxing;
    public float house_caiguang;
    public float house_shiye;
    public float house_sheshi;
    public float ower_pingji;
    public float ower_peihe;
    public String ower_comment;
    public String house_comment;

    /**
     * Reads two strings, eight floats and two strings, in the order writeToParcel writes them.
     * Adding a field in one place but not the other shifts every later value.
     */
    protected FollowComments(Parcel in) {
        is_comment = in.readString();
        house_pingji = in.readFloat();
        house_zhuangxiu = in.readFloat();
        house_huxing = in.readFloat();
        house_caiguang = in.readFloat();
        house_shiye = in.readFloat();
        house_sheshi = in.readFloat();
        ower_pingji = in.readFloat();
        ower_peihe = in.readFloat();
        ower_comment = in.readString();
        house_comment = in.readString();
    }

    public static final Creator<FollowComments> CREATOR = new Creator<FollowComments>() {
        @Override
        public FollowComments createFromParcel(Parcel in) {
            return new FollowComments(in);
        }

        @Override
        public FollowComments[] newArray(int size) {
            return new FollowComments[size];
        }
    };

    /**
     * Returns the same static CREATOR that Android finds by name.
     */
    public static Creator<FollowComments> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(is_comment);
        dest.writeFloat(house_pingji);
        dest.writeFloat(house_zhuangxiu);
        dest.writeFloat(house_huxing);
        dest.writeFloat(house_caiguang);
        dest.writeFloat(house_shiye);
        dest.writeFloat(house_sheshi);
        dest.writeFloat(ower_pingji);
        dest.writeFloat(ower_peihe);
        dest.writeString(ower_comment);
        dest.writeString(house_comment);
    }
}
