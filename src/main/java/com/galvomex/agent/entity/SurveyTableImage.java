/*
 * Name and URL pair for a survey-table picture, made Parcelable so it can travel in Intents or
 * Bundles. writeToParcel writes name then url, and the Parcel constructor reads them in that same
 * order; swapping either side would exchange the two values. CREATOR is what Android calls to
 * rebuild single instances and arrays.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 测量表图片
 */

public class SurveyTableImage implements Parcelable {
    public String name;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    public SurveyTableImage() {
    }

    protected SurveyTableImage(Parcel in) {
        this.name = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<SurveyTableImage> CREATOR = new Parcelable
            .Creator<SurveyTableImage>() {
        @Override
        public SurveyTableImage createFromParcel(Parcel source) {
            return new SurveyTableImage(source);
        }

        @Override
        public SurveyTableImage[] newArray(int size) {
            return new SurveyTableImage[size];
        }
    };
}
