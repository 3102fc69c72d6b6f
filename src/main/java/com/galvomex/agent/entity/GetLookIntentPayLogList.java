/*
 * Models the JSON reply that lists intent-to-view payment log entries. Gson fills
 * lookIntentPayLogList from the data array and meta from the pagination block, reusing the
 * MetaBean type declared in GetNetEntrustListResult.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取发起看意向付款日志返回实体
 */
public class GetLookIntentPayLogList extends BaseEntity {

    @SerializedName("data")
    public List<LookIntentPayLog> lookIntentPayLogList;
    /**
     * Typed as GetNetEntrustListResult.MetaBean rather than the nested MetaBean below, so
     * pagination is parsed into that class's shape.
     */
    public GetNetEntrustListResult.MetaBean meta;

    public static class MetaBean {
        public GetNetEntrustListResult.MetaBean.PaginationBean pagination;

        public static class PaginationBean {
            public int count;
            public int current_page;
            public int per_page;
            public int total;
            public int total_pages;
        }
    }

    public static class LookIntentPayLog{
        public String agent_name;
        public String description;
        public String deal_type;
        public String deal_at;
        public List<Pics> refund_pics;

        public static class Pics {
            public String name;
            public String link;
        }
    }
}
