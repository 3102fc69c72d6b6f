/*
 * Response whose data field binds to SourceCollectResult.Data; the Data class declared here, with
 * message, total and client_id, is not the type that data uses.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class ClientCollectResult extends BaseEntity {

    public SourceCollectResult.Data data;

    public static class Data {
        @SerializedName("message")
        public String message;
        public int total;
        public int client_id;
    }
}
