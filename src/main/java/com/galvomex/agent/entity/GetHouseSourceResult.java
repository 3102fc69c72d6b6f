/*
 * Response wrapper that Gson fills with one HouseSource from "data" and its Error object from
 * "errors".
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 房源信息
 */
public class GetHouseSourceResult extends BaseEntity {

    /**
     * data : {}
     * errors : {}
     */

    @SerializedName(value = "data")
    public HouseSource houseSource;
    public HouseSource.Error errors;

}
