/*
 * Page of Agent records with Meta; Gson accepts the list under either the "agents" or the "data"
 * key.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAgentsResult extends BaseEntity {

    public Meta meta;

    @SerializedName(value = "agents", alternate = {"data"})
    public List<Agent> agents;

}
