/*
 * Gson reads the data object into the OrgPermission held by orgPermission.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class GetOrgPermissionResult extends BaseEntity {
    @SerializedName("data")
    public OrgPermission orgPermission;


}
