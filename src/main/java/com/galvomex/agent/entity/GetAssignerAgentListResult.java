/*
 * List of AssignerAgent read from key "data". Each entry adds three url fields and a full name to
 * BaseObject.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetAssignerAgentListResult extends BaseEntity {

    @SerializedName("data")
    public List<AssignerAgent> agentList;

    /**
     * Serializable without a serialVersionUID, so the JVM derives one from the class shape.
     */
    public static class AssignerAgent extends BaseObject implements Serializable {
        public String url;
        public String agent_url;
        public String store_url;
        public String name_full;
    }
}
