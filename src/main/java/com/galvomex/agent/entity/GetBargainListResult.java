/*
 * Gson model of one page of bargain records, with commission, price, dates, agreement number,
 * permission flags and warrant state. Paging data sits in meta.pagination. objectFromData exists
 * at each level, and each call creates its own Gson.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class GetBargainListResult extends BaseEntity {

    public Meta meta;

    public List<Data> data;

    public static GetBargainListResult objectFromData(String str) {
        return new Gson().fromJson(str, GetBargainListResult.class);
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
             * Read as one JSON object here rather than the array used in GetAttendanceResult. An
             * array in its place makes fromJson throw.
             */
            public Links links;

            public static Pagination objectFromData(String str) {
                return new Gson().fromJson(str, Pagination.class);
            }

            public static class Links {

                public String next;

                public static Links objectFromData(String str) {
                    return new Gson().fromJson(str, Links.class);
                }
            }
        }
    }

    public static class Data {

        public String id;
        public String type;
        public String status;
        /**
         * Money and price values are strings, so the JSON text is kept as it is and any arithmetic
         * needs explicit parsing.
         */
        public String paid_commission;
        public String receivable_commission;
        public String org_name;
        public String rated_price;
        public String is_pass;
        public String closed_at;
        public String fixtured_at;
        public String start_at;
        public String stop_at;
        public String agreement_no;
        /**
         * Each flag defaults to false when its key is missing inside a present permission object.
         */
        public Permission permission;
        /**
         * Null when the record's JSON has no warrant object.
         */
        public Warrant warrant;

        public static Data objectFromData(String str) {
            return new Gson().fromJson(str, Data.class);
        }

        public static class Permission {

            public boolean if_confirm;
            public boolean if_reapprove;
            public boolean if_reject;
            public boolean if_delete;
            public boolean if_approve;

            public static Permission objectFromData(String str) {
                return new Gson().fromJson(str, Permission.class);
            }
        }

        public static class Warrant {

            public String warrant_status;
            public String warrant_end_at;
        }
    }
}
