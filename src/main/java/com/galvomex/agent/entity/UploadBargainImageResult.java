/*
 * Upload response whose data array Gson binds to images, a list of Image records for a bargain.
 * Image is both Serializable and Parcelable, so it can be put into an Android Intent or Bundle
 * either way. The Parcelable path writes all ten string fields in a fixed order and reads them
 * back in that same order.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UploadBargainImageResult extends BaseEntity {

    @SerializedName("data")
    public List<Image> images;

    public static class Image implements Serializable, Parcelable {
        public String id;
        public String bargain_id;
        public String agent_id;
        public String name;
        public String link;
        public String created_at;
        public String updated_at;
        public String org_name;
        public String ext;
        public String url;

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.bargain_id);
            dest.writeString(this.agent_id);
            dest.writeString(this.name);
            dest.writeString(this.link);
            dest.writeString(this.created_at);
            dest.writeString(this.updated_at);
            dest.writeString(this.org_name);
            dest.writeString(this.ext);
            dest.writeString(this.url);
        }

        /**
         * Explicit no-argument constructor, needed because declaring the Parcel constructor
         * removes the implicit default one.
         */
        public Image() {
        }

        protected Image(Parcel in) {
            this.id = in.readString();
            this.bargain_id = in.readString();
            this.agent_id = in.readString();
            this.name = in.readString();
            this.link = in.readString();
            this.created_at = in.readString();
            this.updated_at = in.readString();
            this.org_name = in.readString();
            this.ext = in.readString();
            this.url = in.readString();
        }

        /**
         * Android looks up this static CREATOR to rebuild Image objects, and arrays of them, from
         * a parcel.
         */
        public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel source) {
                return new Image(source);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }

}
