/*
 * Gson model of one page of message entries tied to a bargain summary, with paging counts and a
 * single next link under meta.pagination. The nested Bargain declares the same fields as
 * Get.Data.Bargain but is a separate type.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class GetBargainMsgResult extends BaseEntity {

    public Meta meta;

    public List<Data> data;

    public static GetBargainMsgResult objectFromData(String str) {
        return new Gson().fromJson(str, GetBargainMsgResult.class);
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
             * Read as a JSON object holding next. An array here makes fromJson throw.
             */
            public LinksBean links;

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

        /**
         * id is an int here, so a JSON value that is not a whole number, such as 1.5, makes
         * fromJson throw.
         */
        public int id;
        public String relation_type;
        public int relation_id;
        public String content;
        public String if_read;
        public int list_id;
        public String list_name;
        public String receiver_name;
        public String sender_name;
        public String created_at;
        public Bargain bargain;
        /**
         * The element type is unknown, so Gson fills the list with generic maps, strings or
         * Doubles.
         */
        public List<?> approve;

        public static Data objectFromData(String str) {
            return new Gson().fromJson(str, Data.class);
        }

        public static class Bargain {

            public int id;
            public String type;
            public String source_uuid;
            public String org_name;
            public String price;
            public String fixtured_at;

            public static Get.Data.Bargain objectFromData(String str) {
                return new Gson().fromJson(str, Get.Data.Bargain.class);
            }
        }
    }
}
