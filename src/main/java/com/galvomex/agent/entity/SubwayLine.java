/*
 * Gson model of a subway line: type and traffic ids, name, description, province and city, and a
 * list of community ids as strings. Its fields and JSON keys match SubwayStation exactly, so both
 * parse the same payload shape.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 地铁线信息
 */
public class SubwayLine {

  @SerializedName("type_id")
  public int typeId;

  @SerializedName("traffic_id")
  public int trafficId;

  @SerializedName("name")
  public String name;

  @SerializedName("description")
  public String description;

  @SerializedName("province_id")
  public int provinceId;

  @SerializedName("city_id")
  public int cityId;

  @SerializedName("community_id")
  public List<String> communityId;
}
