/*
 * Gson target for a paged schedule list: "data" fills scheduleList and "meta" fills the pagination
 * counts.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetScheduleListResult extends BaseEntity {

    /**
     * code : 200
     * msg : 成功
     * meta : {"pagination":{"total":2,"count":2,"per_page":15,"current_page":1,"total_pages":1}}
     */

    @SerializedName("data")
    public List<ScheduleInfo> scheduleList;
    public MetaBean meta;

    public static class MetaBean {
        /**
         * pagination : {"total":2,"count":2,"per_page":15,"current_page":1,"total_pages":1}
         */

        public PaginationBean pagination;

        /**
         * Counts are copied from the response; in the sample, total 2 with per_page 15 fits on one
         * page, so current_page and total_pages are both 1.
         */
        public static class PaginationBean {
            /**
             * total : 2
             * count : 2
             * per_page : 15
             * current_page : 1
             * total_pages : 1
             */

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }
}
