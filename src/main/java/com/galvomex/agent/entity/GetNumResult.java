/*
 * Reads a bare number under data into num; an absent or null value leaves 0.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 获取数量实体
 */

public class GetNumResult extends BaseEntity {

    @SerializedName("data")
    public int num;
}
