/*
 * Client list response: the data array maps to clientList, with paging details in meta.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetClientListResult extends BaseEntity {


    @SerializedName("data")
    public List<ClientInfo> clientList;

    public Meta meta;

}
