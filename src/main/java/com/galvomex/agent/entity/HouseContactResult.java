/*
 * Gson target that reads the "data" array of contact numbers into mobiles as Mobile entries.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取房源联系方式
 */

public class HouseContactResult extends BaseEntity {
    @SerializedName("data")
    public List<Mobile> mobiles;
}
