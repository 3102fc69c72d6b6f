/*
 * List counterpart of the entrust detail: data maps to entrustMoneyData, with paging in meta.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetEntrustMoneyResult extends BaseEntity {

    @SerializedName("data")
    public List<EntrustMoney> entrustMoneyData;

    public Meta meta;
}
