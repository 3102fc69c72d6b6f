/*
 * Residential community record whose snake_case keys are mapped to fields through Gson's
 * SerializedName, and which crosses screens as a Parcelable. getName and getTitle both return
 * title. The Parcel carries all thirteen fields, including the nested District, so a community
 * rebuilt from one matches the original field for field.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 小区
 */
public class Community implements Parcelable {

    private int id;
    private String title;
    /**
     * SerializedName ties the key "city_id" to cityId; the Java field can be renamed freely, but
     * changing the annotation string stops that value being filled.
     */
    @SerializedName("city_id")
    private int cityId;
    @SerializedName("district_id")
    private int districtId;
    @SerializedName("business_id")
    private int businessId;
    public String address;
    public District district;
    @SerializedName("door_count")
    public int doorCount;
    /** 封闭小区：可按楼栋、单元、楼层、门牌选择 */
    @SerializedName("closed_state")
    public boolean closedState;
    public int ridgepole_count;
    /** 渗透率、出售流通率、出租流通率，如 "12.5" */
    public String permeate;
    public String sale_circulate;
    public String lease_circulate;

    public Community() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns title, so callers that show a name get the community's title.
     */
    public String getName() {
        return title;
    }

    public int getCityId() {
        return cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public int getBusinessId() {
        return businessId;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means adding it at the same
     * position in both methods.
     */
    protected Community(Parcel in) {
        id = in.readInt();
        title = in.readString();
        cityId = in.readInt();
        districtId = in.readInt();
        businessId = in.readInt();
        address = in.readString();
        // district may be null; readParcelable then returns null and the field stays null after
        // the round trip.
        district = in.readParcelable(District.class.getClassLoader());
        doorCount = in.readInt();
        // closedState travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        closedState = in.readByte() != 0;
        ridgepole_count = in.readInt();
        permeate = in.readString();
        sale_circulate = in.readString();
        lease_circulate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(cityId);
        dest.writeInt(districtId);
        dest.writeInt(businessId);
        dest.writeString(address);
        dest.writeParcelable(district, flags);
        dest.writeInt(doorCount);
        dest.writeByte((byte) (closedState ? 1 : 0));
        dest.writeInt(ridgepole_count);
        dest.writeString(permeate);
        dest.writeString(sale_circulate);
        dest.writeString(lease_circulate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Community> CREATOR = new Creator<Community>() {
        @Override
        public Community createFromParcel(Parcel in) {
            return new Community(in);
        }

        @Override
        public Community[] newArray(int size) {
            return new Community[size];
        }
    };
}
