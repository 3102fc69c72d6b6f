/*
 * Wraps a server response whose data array Gson parses into SourceImage records, each describing
 * one image with its owning agent, cover and deletability flags and size strings. The nested
 * SourceImage is also Parcelable. writeToParcel emits twelve values and the Parcel constructor
 * reads them back in exactly that order, so the two lists must change together. getTitle supplies
 * a fallback label from the private type field when no title arrived.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SourceImageResult extends BaseEntity {

    @SerializedName("data")
    public List<SourceImage> sourceImages;

    /**
     * Shares its simple name with the top-level SourceImage in this package, so other code refers
     * to it as SourceImageResult.SourceImage, as TrackDetail does.
     */
    public static class SourceImage implements Parcelable {
        public String source_Id;
        @SerializedName("title")
        public String title;
        @SerializedName("summary")
        public String summary;
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
        @SerializedName("agent_id")
        public int agentId;
        @SerializedName("is_cover")
        public boolean isCover;
        /*能否删除*/
        @SerializedName("can_delete")
        public boolean isCanEelete;
        @SerializedName("id")
        public int id;
        public String height;
        /**
         * Gson reads either a "leng" or a "length" key into this field, and writes it back out
         * under "leng".
         */
        @SerializedName(value = "leng", alternate = "length")
        public String length;
        public String width;

        /**
         * Private and without an annotation, yet Gson still fills it; it travels as the last value
         * in the parcel.
         */
        private String type;

        /**
         * Returns title, or type when title is null; for example, no title and type "video" yields
         * "video". An empty-string title is returned as it is, not replaced.
         */
        public String getTitle() {
            return title == null ? type : title;
        }

        public SourceImage() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.summary);
            dest.writeString(this.name);
            dest.writeString(this.url);
            dest.writeInt(this.agentId);
            // Each boolean takes one byte, 1 for true and 0 for false; the constructor reads any
            // nonzero byte back as true.
            dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isCanEelete ? (byte) 1 : (byte) 0);
            dest.writeInt(this.id);
            dest.writeString(this.height);
            dest.writeString(this.length);
            dest.writeString(this.width);
            dest.writeString(this.type);
        }

        protected SourceImage(Parcel in) {
            this.title = in.readString();
            this.summary = in.readString();
            this.name = in.readString();
            this.url = in.readString();
            this.agentId = in.readInt();
            this.isCover = in.readByte() != 0;
            this.isCanEelete = in.readByte() != 0;
            this.id = in.readInt();
            this.height = in.readString();
            this.length = in.readString();
            this.width = in.readString();
            this.type = in.readString();
        }

        public static final Creator<SourceImage> CREATOR = new Creator<SourceImage>() {
            @Override
            public SourceImage createFromParcel(Parcel source) {
                return new SourceImage(source);
            }

            @Override
            public SourceImage[] newArray(int size) {
                return new SourceImage[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
