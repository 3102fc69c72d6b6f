/*
 * Reads the list under the JSON key data into a private field and exposes it only through a
 * getter.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DistrictList extends BaseEntity {
    @SerializedName("data")
    private List<District> districtList;

    /**
     * Returns the same list, not a copy; null if data was absent.
     */
    public List<District> getDistrictList() {
        return districtList;
    }
}
