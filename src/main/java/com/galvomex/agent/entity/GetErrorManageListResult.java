/*
 * Paged list of error reports: data maps to errorList, and current_page, next_page_url and total
 * are read at the top level. Each ErrorInfo carries the report's relation, status, sender ids and
 * button flags.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetErrorManageListResult extends BaseEntity {

    @SerializedName("data")
    public List<ErrorInfo> errorList;
    public int current_page;
    public String next_page_url;
    /**
     * total is a String while current_page is an int; Gson reads a JSON number into a String field
     * as its text, so both quoted and numeric totals are accepted.
     */
    public String total;

    /**
     * One report row; unlike the detail entity, it also keeps sender_id, sender_org_id, updated_at
     * and cross_org_name.
     */
    public static class ErrorInfo {
        public int id;
        public int sender_id;
        public String type;
        public String content;
        public String created_at;
        public String relation_type;
        public int relation_id;
        public String status;
        public String relation_uuid;
        public String report_content;
        public String sender_name_full;
        public Buttons buttons;
        public String updated_at;
        public String cross_org_name;
        public int sender_org_id;

        public static class Sender {
            public int id;
            public String name;
            public String agent_url;
            public int role_layer_id;
            public String store_url;
            public String url;
            public Org org;

            public static class Org {
                public int id;
                public String name;
                public String path;
                public String type;
                public String layer;
                public int is_enabled;
                public String enabled_at;
                public int is_proportion;
                public int org_grade_id;
                public int level;
                public boolean status;
                public int pid;
                public Info info;
                public static class Info {
                    public String address;
                    /**
                     * Position keeps latitude and longitude as strings, so they must be parsed
                     * before any numeric use.
                     */
                    public Position position;
                    public String mobile;
                    public static class Position {
                        public String latitude;
                        public String longitude;
                    }
                }
            }
        }

        /**
         * A separate Buttons type from the detail entity's, with the same three flags; an object
         * of one type cannot be assigned to the other.
         */
        public static class Buttons {
            public boolean if_reject;
            public boolean if_agree;
            public boolean if_final;
        }
    }

    public static class MetaBean {

        public PaginationBean pagination;

        public static class PaginationBean {
            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }
}
