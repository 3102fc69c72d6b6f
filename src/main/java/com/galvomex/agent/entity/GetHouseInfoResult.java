/*
 * Single-house response: data fills the private houseinfo, which is read through getHouseinfo, and
 * errors is typed as HouseSource.Error.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class GetHouseInfoResult extends BaseEntity {

    @SerializedName("data")
    private HouseInfo houseinfo;

    public HouseInfo getHouseinfo() {
        return houseinfo;
    }

    public HouseSource.Error errors;


}
