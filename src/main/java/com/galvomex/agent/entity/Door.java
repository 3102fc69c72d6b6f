/*
 * Extends BaseObject with a floor id and timestamps kept as strings; the JSON key type fills the
 * field ifUsed.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class Door extends BaseObject{

    @SerializedName("floor_id")
    public int floorId;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("type")
    public String ifUsed;

}
