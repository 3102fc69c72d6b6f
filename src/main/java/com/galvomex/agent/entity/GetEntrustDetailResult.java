/*
 * Response whose data object maps to a single EntrustMoney.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class GetEntrustDetailResult extends BaseEntity {

    @SerializedName("data")
    public EntrustMoney entrustMoney;

}
