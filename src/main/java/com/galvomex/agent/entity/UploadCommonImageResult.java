/*
 * Upload response with a public list of Image name and url pairs; Image is Parcelable and writes
 * and reads name, then url.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 通用图片上传结果
 */
public class UploadCommonImageResult extends BaseEntity {

    public List<Image> images;

    public static class Image implements Parcelable {
        public String name;
        public String url;

        /**
         * Leaves both fields null, for code that fills them afterwards.
         */
        public Image() {
        }

        /**
         * Reads name then url, the order writeToParcel uses; swapping either side would exchange
         * the two values.
         */
        protected Image(Parcel in) {
            name = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static field by name to rebuild Image objects and arrays from a
         * Parcel.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }
}
