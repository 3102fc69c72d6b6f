/*
 * Gson target that reads the "company_big_areas" array into superAreas as SuperArea entries.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSuperAreasResult extends BaseEntity{
    @SerializedName("company_big_areas")
    public List<SuperArea> superAreas;
}
