/*
 * Gson model of a super-area record, adding a manager id, a telephone and an address to
 * BaseObject.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class SuperArea extends BaseObject {

  @SerializedName("manager_id")
  public int managerId;

  @SerializedName("telephone")
  public String telephone;

  @SerializedName("address")
  public String address;
}
