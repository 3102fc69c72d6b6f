/*
 * Response whose data object is read into clientSource.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class GetClientSourceResult extends BaseEntity {

    @SerializedName("data")
    public ClientSource clientSource;

}
