/*
 * Floor model extending BaseObject. @SerializedName maps the snake_case keys unity_id, updated_at
 * and created_at onto camelCase fields.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class Floor extends BaseObject {

    public int order;
    @SerializedName("unity_id")
    public int unityId;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("created_at")
    public String createdAt;

}
