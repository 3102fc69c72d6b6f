/*
 * Unit record read by Gson. The SerializedName annotations map snake_case JSON keys such as
 * max_layer and ridgepole_id to camelCase fields, while unannotated fields such as door and order
 * match the JSON by their own names.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

/**
 @class describe 单元
 */
public class Unit extends BaseObject{
    public int door;
    public int order;
    @SerializedName("max_layer") public int maxLayer;
    public int households;
    public int elevator;
    @SerializedName("starting_door") public int startingDoor;
    @SerializedName("ridgepole_id")
    public int ridgepoleId;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("created_at")
    public String createdAt;
}
