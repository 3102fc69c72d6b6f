/*
 * Maps the response's "data" array onto communities through SerializedName, as Community objects.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索小区结果
 */
public class SearchCommunityResult extends BaseEntity {

    @SerializedName("data")
    public List<Community> communities;
}
