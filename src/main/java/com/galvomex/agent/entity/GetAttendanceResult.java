/*
 * Gson model of one page of entries, each of which may carry an approval request and a
 * MessagePermission. Paging counts and next links sit in meta.pagination. Each nested class has an
 * objectFromData, so any fragment can be parsed on its own with a new Gson instance.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class GetAttendanceResult extends BaseEntity {

    public Meta meta;

    public List<Data> data;

    public static GetAttendanceResult objectFromData(String str) {
        return new Gson().fromJson(str, GetAttendanceResult.class);
    }

    public static class Meta {

        public Pagination pagination;

        public static Meta objectFromData(String str) {
            return new Gson().fromJson(str, Meta.class);
        }

        public static class Pagination {

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
            /**
             * links must arrive as a JSON array here. An object in its place makes fromJson throw
             * a JsonSyntaxException.
             */
            public List<LinksBean> links;

            public static Pagination objectFromData(String str) {
                return new Gson().fromJson(str, Pagination.class);
            }

            public static class LinksBean {

                public String next;

                public static LinksBean objectFromData(String str) {
                    return new Gson().fromJson(str, LinksBean.class);
                }
            }
        }
    }

    public static class Data {

        public String relation_type;
        public String content;
        public String if_read;
        public int list_id;
        public String list_name;
        public String created_at;
        public int relation_id;
        public String receiver_name;
        public String sender_name;
        /**
         * Null when the JSON has no approve key or holds null there, so check it before reading
         * my_status or status.
         */
        public Approve approve;
        public MessagePermission permission;
        /**
         * id is a String here, so a numeric JSON id is kept as its text; 42 becomes "42".
         */
        public String id;

        public static Data objectFromData(String str) {
            return new Gson().fromJson(str, Data.class);
        }

        public static class Approve {

            public String my_status;
            public String id;
            public String agent_name;
            public String agent_org;
            public String start_time;
            public String end_time;
            public String apply_content;
            public String type;
            public String status;
            public String created_at;

            public static Approve objectFromData(String str) {
                return new Gson().fromJson(str, Approve.class);
            }
        }

    }
}
