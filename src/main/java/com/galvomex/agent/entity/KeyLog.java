/*
 * Paged list response parsed with Gson: meta.pagination holds counts and page numbers, while data
 * holds one entry per record. Every nested type has its own objectFromData, so a fragment of the
 * JSON can be parsed on its own.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class KeyLog extends BaseEntity {
    public Meta meta;
    /**
     * Null when the key is absent; an empty JSON array gives an empty list.
     */
    public List<Data> data;

    public static KeyLog objectFromData(String str) {

        return new Gson().fromJson(str, KeyLog.class);
    }

    public static class Meta {

        public Pagination pagination;

        public static Meta objectFromData(String str) {

            return new Gson().fromJson(str, Meta.class);
        }

        /**
         * The ints default to 0 when keys are missing. links is untyped, so Gson fills it with
         * generic values such as maps or strings.
         */
        public static class Pagination {

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
            public List<?> links;

            public static Pagination objectFromData(String str) {

                return new Gson().fromJson(str, Pagination.class);
            }
        }
    }

    public static class Data {

        public int id;
        public String status;
        public String subscriber;
        public String remark;
        public String updated_at;
        public String org_name;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }
    }
}
