/*
 * Paging counters from a response; the three snake_case keys map to camelCase fields through
 * SerializedName, while total and count bind by name.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class Pagination {

    /**
     * total : 2
     * count : 2
     * per_page : 15
     * current_page : 1
     * total_pages : 1
     */

    public int total;
    public int count;
    @SerializedName("per_page")
    public int perPage;
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("total_pages")
    public int totalPages;
}
