/*
 * Paged community list: the pagination counters sit at the top level beside the data array, which
 * maps to communities.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCommunityListResult extends BaseEntity {

    public int current_page;
    public int from;
    public int last_page;
    public String next_page_url;
    public int per_page;
    public String prev_page_url;
    public int to;
    public int total;
    @SerializedName("data")
    public List<Community> communities;

}
