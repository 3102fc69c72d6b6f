/*
 * Single-client response: data maps to clientInfo, and errors is typed as ClientSource.Error.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class GetClientInfoResult extends BaseEntity {

    @SerializedName("data")
    public ClientInfo clientInfo;

    public ClientSource.Error errors;
}
