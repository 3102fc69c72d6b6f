/*
 * Reads the data array into ridgepoleList and carries a DataConfig alongside.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RidgepoleList extends BaseEntity {

    @SerializedName("data")
    public List<Ridgepole> ridgepoleList;
    public DataConfig config;
}
