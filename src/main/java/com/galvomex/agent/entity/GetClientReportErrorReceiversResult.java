/*
 * Response whose data array is read into receivers, a list of Receiver.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetClientReportErrorReceiversResult extends BaseEntity {

    @SerializedName("data")
    public List<Receiver> receivers;


}
