/*
 * Image link holder that implements both Serializable and Parcelable. writeToParcel and the Parcel
 * constructor handle the same six strings in the same order, and CREATOR lets Android rebuild
 * instances from a Parcel.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OnlyLink implements Serializable,Parcelable {
    public String id;
    public String source_only_id;
    public String img_url;
    public String img_name;
    public String source_uuid;
    public String uploaded_at;

    public OnlyLink() {
    }

    /**
     * This order is the stream layout; a new field needs a matching read at the same position in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.source_only_id);
        dest.writeString(this.img_url);
        dest.writeString(this.img_name);
        dest.writeString(this.source_uuid);
        dest.writeString(this.uploaded_at);
    }

    /**
     * Reads the strings back in write order; a string written as null comes back as null.
     */
    protected OnlyLink(Parcel in) {
        this.id = in.readString();
        this.source_only_id = in.readString();
        this.img_url = in.readString();
        this.img_name = in.readString();
        this.source_uuid = in.readString();
        this.uploaded_at = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this static field by name when it rebuilds OnlyLink objects from a Parcel.
     */
    public static final Creator<OnlyLink> CREATOR = new Creator<OnlyLink>() {
        @Override
        public OnlyLink createFromParcel(Parcel source) {
            return new OnlyLink(source);
        }

        @Override
        public OnlyLink[] newArray(int size) {
            return new OnlyLink[size];
        }
    };
}
