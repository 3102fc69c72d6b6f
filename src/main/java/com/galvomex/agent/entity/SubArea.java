/*
 * Gson model of a sub-area record: address, phone, remark, city and manager ids, and created,
 * updated and deleted timestamps held as strings. managerId is an int here, while StoreGroup keeps
 * manager_id as a String.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class SubArea extends BaseObject {

  @SerializedName("address")
  public String address;
  @SerializedName("city_id")
  public int cityId;
  @SerializedName("created_at")
  public String createdAt;
  @SerializedName("deleted_at")
  public String deletedAt;
  @SerializedName("manager_id")
  public int managerId;
  @SerializedName("remark")
  public String remark;
  @SerializedName("telephone")
  public String telephone;
  @SerializedName("updated_at")
  public String updatedAt;
}
