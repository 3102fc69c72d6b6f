/*
 * Wraps a list of Floor read from the JSON key "data", together with a DataConfig.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FloorList extends BaseEntity {

    @SerializedName("data")
    public List<Floor> floorList;
    public DataConfig config;

}
