/*
 * Exposes the JSON data array as a Business list; getBusinesslist returns null when data is
 * absent.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessList extends BaseEntity {
    @SerializedName("data")
    private List<Business> businesslist;

    public List<Business> getBusinesslist() {
        return businesslist;
    }

}
