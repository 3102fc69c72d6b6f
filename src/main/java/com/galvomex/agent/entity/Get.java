/*
 * Gson model of one page of message-style entries, each optionally carrying a bargain summary,
 * with counts in meta.pagination. Every nested class has its own objectFromData, so a fragment of
 * the JSON can be parsed on its own.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class Get extends BaseEntity {

    public Meta meta;
    public List<Data> data;

    public static Get objectFromData(String str) {
        return new Gson().fromJson(str, Get.class);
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
             * The element type is unknown, so Gson fills this list with its generic values (maps,
             * strings, Doubles) rather than typed objects.
             */
            public List<?> links;

            public static Pagination objectFromData(String str) {
                return new Gson().fromJson(str, Pagination.class);
            }
        }
    }

    public static class Data {

        public int id;
        public String relation_type;
        public int relation_id;
        public String content;
        public String if_read;
        public int list_id;
        public String list_name;
        public String created_at;
        /**
         * Stays null when the entry's JSON has no bargain key or holds a JSON null there.
         */
        public Bargain bargain;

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

            public static Bargain objectFromData(String str) {
                return new Gson().fromJson(str, Bargain.class);
            }
        }
    }
}
