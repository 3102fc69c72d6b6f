/*
 * Holds one titled group of images, with a summary, width/height/length strings and a list of Pic
 * entries, and moves it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same six values in the same order. Pic nests its own matching write/read
 * pair, so the whole list round-trips through the two CREATOR objects. Any field added on one side
 * must be added on the other at the same position, or every later value is read into the wrong
 * field.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SourceImage implements Parcelable {

    public String title;

    public String summary;
    public String width;
    public String height;
    public String length;
    /**
     * Sent with writeList and rebuilt on the receiving side into a new ArrayList using Pic's class
     * loader, so the receiver never holds the sender's list instance.
     */
    public List<Pic> pics;

    public SourceImage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.length);
        dest.writeList(this.pics);
    }

    protected SourceImage(Parcel in) {
        this.title = in.readString();
        this.summary = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.length = in.readString();
        // The list must exist before readList is called, because readList appends into the list it
        // is given rather than creating one.
        this.pics = new ArrayList<Pic>();
        in.readList(this.pics, Pic.class.getClassLoader());
    }

    public static final Parcelable.Creator<SourceImage> CREATOR = new Parcelable.Creator<SourceImage>() {
        @Override
        public SourceImage createFromParcel(Parcel source) {
            return new SourceImage(source);
        }

        @Override
        public SourceImage[] newArray(int size) {
            return new SourceImage[size];
        }
    };

    /**
     * Single image entry. id and url go into the parcel as an int and a string, and the two flags
     * go in as one byte each, 1 for true and 0 for false; the reader treats any nonzero byte as
     * true.
     */
    public static class Pic implements Parcelable {

        public int id;
        public String url;

        /**
         * Gson maps the JSON key is_cover onto this camel-case field.
         */
        @SerializedName("is_cover")
        public boolean isCover;

        public boolean can_delete;

        @Override
        public int describeContents() {
            return 0;
        }

        public Pic() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.url);
            dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
            dest.writeByte(this.can_delete ? (byte) 1 : (byte) 0);
        }

        protected Pic(Parcel in) {
            this.id = in.readInt();
            this.url = in.readString();
            this.isCover = in.readByte() != 0;
            this.can_delete = in.readByte() != 0;
        }

        public static final Parcelable.Creator<Pic> CREATOR = new Parcelable.Creator<Pic>() {
            @Override
            public Pic createFromParcel(Parcel source) {
                return new Pic(source);
            }

            @Override
            public Pic[] newArray(int size) {
                return new Pic[size];
            }
        };
    }
}
