/*
 * Community list response whose "data" array is mapped onto communitylist by SerializedName; the
 * getter returns the list as parsed, null if the key was absent.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商圈下的小区列表
 */
public class CommunityList extends BaseEntity {

    @SerializedName("data")
    private List<Community> communitylist;

    public List<Community> getCommunitylist() {
        return communitylist;
    }
}
