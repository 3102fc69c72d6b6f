/*
 * List response whose JSON data array is bound to unitList, alongside a DataConfig.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnitList extends BaseEntity {
    @SerializedName("data")
    public List<Unit> unitList;
    public DataConfig config;
}
