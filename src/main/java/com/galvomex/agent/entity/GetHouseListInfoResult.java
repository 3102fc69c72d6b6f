/*
 * Response whose data object maps to GetHouseListResult's nested HouseInfo, not the package-level
 * HouseInfo.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class GetHouseListInfoResult extends BaseEntity {


    @SerializedName("data")
    public GetHouseListResult.HouseInfo houseinfo;


}
