/*
 * Gson target that reads the "company_areas" array into subAreas as SubArea entries.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSubAreasResult extends BaseEntity {
    @SerializedName("company_areas")
    public List<SubArea> subAreas;
}
