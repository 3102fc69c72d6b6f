/*
 * Record built on BaseObject whose snake_case keys map to camelCase fields through SerializedName;
 * years, elevator, door and household bind by their own names, and the timestamps stay as strings.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class Ridgepole extends BaseObject {

    @SerializedName("community_id")
    public int communityId;

    @SerializedName("starting_unity")
    public int startingUnity;
    @SerializedName("starting_door")
    public int startingDoor;
    @SerializedName("max_unity")
    public int maxUnity;
    @SerializedName("max_layer")
    public int maxLayer;
    public String years;
    public int elevator;
    public int door;
    public int household;
    @SerializedName("arch_type")
    public String archType;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
}
