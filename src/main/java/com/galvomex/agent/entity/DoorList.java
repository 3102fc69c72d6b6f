/*
 * Pairs a DataConfig under config with the Door list read from the key data.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoorList extends BaseEntity {

    public DataConfig config;
    @SerializedName("data")
    public List<Door> doorList;

}
