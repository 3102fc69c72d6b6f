/*
 * Upload response whose data array Gson binds to images. Each Image describes one uploaded file by
 * id, source ids, url, name and upload time. Image implements both Serializable and Parcelable; it
 * writes its six strings to a parcel in declaration order and reads them back in the same order.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UploadIntrustImageResult extends BaseEntity {

    @SerializedName("data")
    public List<Image> images;

    public static class Image implements Serializable, Parcelable {
        public String id;
        public String source_only_id;
        public String img_url;
        public String img_name;
        public String source_uuid;
        public String uploaded_at;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must mirror the reads in the Parcel constructor, because values are
            // stored by position only.
            dest.writeString(this.id);
            dest.writeString(this.source_only_id);
            dest.writeString(this.img_url);
            dest.writeString(this.img_name);
            dest.writeString(this.source_uuid);
            dest.writeString(this.uploaded_at);
        }

        public Image() {
        }

        protected Image(Parcel in) {
            this.id = in.readString();
            this.source_only_id = in.readString();
            this.img_url = in.readString();
            this.img_name = in.readString();
            this.source_uuid = in.readString();
            this.uploaded_at = in.readString();
        }

        /**
         * Required static CREATOR that Android uses to rebuild an Image, or an array of them, from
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
