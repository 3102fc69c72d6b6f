/*
 * District value with an int id and a name; getTitle returns the same name as getName, and the
 * Parcel form writes the int, then the string.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 区县
 */
public class District implements Parcelable {

    private int id;
    private String name;

    public District() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns name, so code that asks for a title gets the same text as getName.
     */
    public String getTitle() {
        return name;
    }

    /**
     * Must read id then name, the order writeToParcel uses; Community also relies on this when it
     * reads its nested district.
     */
    protected District(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used both directly and by Community's readParcelable through District's class loader.
     */
    public static final Creator<District> CREATOR = new Creator<District>() {
        @Override
        public District createFromParcel(Parcel in) {
            return new District(in);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };
}
