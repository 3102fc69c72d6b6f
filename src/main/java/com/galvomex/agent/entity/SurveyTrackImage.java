/*
 * Image record with name, url, title, summary, agent id, cover flag, id and size strings, passed
 * between components as a Parcelable. writeToParcel emits ten values, starting with title,
 * summary, name and url rather than in declaration order. The Parcel constructor reads them back
 * in that same sequence, so what must stay aligned is the order in these two methods, not the
 * field order.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SurveyTrackImage implements Parcelable {

  public String name;
  public String url;
  public String title;
  public String summary;

  /**
   * Gson maps the JSON keys agent_id and is_cover onto these camel-case fields.
   */
  @SerializedName("agent_id")
  public int agentId;

  @SerializedName("is_cover")
  public boolean isCover;


  public int id;
  public String height;
  public String length;
  public String width;

  public SurveyTrackImage() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.title);
    dest.writeString(this.summary);
    dest.writeString(this.name);
    dest.writeString(this.url);
    dest.writeInt(this.agentId);
    // The cover flag takes one byte, 1 or 0, and the constructor restores it as true for any
    // nonzero byte.
    dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
    dest.writeInt(this.id);
    dest.writeString(this.height);
    dest.writeString(this.length);
    dest.writeString(this.width);
  }

  protected SurveyTrackImage(Parcel in) {
    this.title = in.readString();
    this.summary = in.readString();
    this.name = in.readString();
    this.url = in.readString();
    this.agentId = in.readInt();
    this.isCover = in.readByte() != 0;
    this.id = in.readInt();
    this.height = in.readString();
    this.length = in.readString();
    this.width = in.readString();
  }

  public static final Creator<SurveyTrackImage> CREATOR = new Creator<SurveyTrackImage>() {
    @Override
    public SurveyTrackImage createFromParcel(Parcel source) {
      return new SurveyTrackImage(source);
    }

    @Override
    public SurveyTrackImage[] newArray(int size) {
      return new SurveyTrackImage[size];
    }
  };
}
