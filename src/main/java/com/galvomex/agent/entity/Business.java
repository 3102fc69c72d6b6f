/*
 * Business-area value with an int id and a name; getTitle returns the same name as getName, and
 * the object crosses screens as a Parcelable by writing the int, then the string.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商圈
 */
public class Business implements Parcelable {

    private int id;
    private String name;

    public Business() {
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
     * Must read id then name, the order writeToParcel uses; otherwise the int and string reads
     * fall out of step.
     */
    protected Business(Parcel in) {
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

    public static final Creator<Business> CREATOR = new Creator<Business>() {
        @Override
        public Business createFromParcel(Parcel in) {
            return new Business(in);
        }

        @Override
        public Business[] newArray(int size) {
            return new Business[size];
        }
    };
}
