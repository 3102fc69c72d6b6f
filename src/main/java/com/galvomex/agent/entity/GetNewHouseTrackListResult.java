/*
 * Models the paged JSON reply of new-house tracking records. Gson reads data into NewHouseTrack
 * items and meta into this class's own MetaBean. That MetaBean has the same shape as the one in
 * GetNetEntrustListResult but is a separate type, so the two are not interchangeable.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取新房跟踪列表返回实体
 */
public class GetNewHouseTrackListResult extends BaseEntity {

    @SerializedName("data")
    public List<NewHouseTrack> newHouseTrackList;
    public MetaBean meta;

    public static class NewHouseTrack {
        /**
         * id is an int, so a missing id reads as 0; the other fields are Strings and stay null
         * when absent.
         */
        public int id;
        public String created_at; // 创建时间
        public String community_name; // 小区名
        public String client_name; // 客户名字
        public String client_gender; // 客户性别
        public String client_agent_name_full; // 客户所属人
        public String look_agent_name_full; // 带看人
        public String status; // 进度
    }

    public static class MetaBean {
        /**
         * pagination : {"total":13,"count":13,"per_page":20,"current_page":1,"total_pages":1}
         */

        public PaginationBean pagination;

        public static class PaginationBean {
            /**
             * total : 13
             * count : 13
             * per_page : 20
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
