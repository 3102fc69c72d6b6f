/*
 * Gson result holding a list of agents with org and URL details. The nested Agent shadows the
 * top-level Agent class inside this file.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AgentsResult extends BaseEntity{

    /**
     * Gson fills this from either the "agents" key or the "data" key, and writes it back as
     * "agents".
     */
    @SerializedName(value = "agents", alternate = {"data"})
    public List<Agent> agents;

    
    public static class Agent extends BaseObject implements Serializable {
        public String position;
        public String org_id;
        public String org_name;
        public String agent_url;
        public String store_url;
        public String url;
        public int role_id;
        public String mobile;
    }
}
