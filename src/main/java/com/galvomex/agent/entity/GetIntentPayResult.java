/*
 * Holds a paged list of payment records parsed from JSON. Each class offers a static
 * objectFromData that runs a new Gson instance over a JSON string for that class alone. Parsing
 * the outer class also fills every nested Data, SourceBean, Client, Permission and Meta object by
 * matching public field names to JSON keys. Meta.Pagination carries the page counts and the
 * next-page link.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class GetIntentPayResult extends BaseEntity {

    public List<Data> data;
    public Meta meta;

    /**
     * Builds a new Gson per call. Malformed JSON makes fromJson throw JsonSyntaxException, and
     * null input returns null.
     */
    public static GetIntentPayResult objectFromData(String str) {

        return new Gson().fromJson(str, GetIntentPayResult.class);
    }
    public static class Data {

        public int id;
        public String org_name;
        public SourceBean source;
        public Client client;
        /**
         * Money values are kept as the JSON strings, so no rounding happens during parsing.
         */
        public String price;
        public String deposit;
        public String approved_at;
        public String type;
        public String status;
        public String fixed_at;
        public String created_at;
        public String bill_no;
        public String proposal_at;
        /**
         * The element type is unspecified, so Gson fills it with generic values such as maps,
         * lists, strings or doubles.
         */
        public List<?> links;
        /**
         * if_delete : false
         * if_approve : false
         */

        public Permission permission;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        /**
         * Both flags default to false when the JSON omits them.
         */
        public static class Permission {
            public boolean if_delete;
            public boolean if_approve;

            public static Permission objectFromData(String str) {

                return new Gson().fromJson(str, Permission.class);
            }
        }

        public static class Client {

            public String id;
            public String type;
            public String name;
            public String uuid;

            public static Client objectFromData(String str) {

                return new Gson().fromJson(str, Client.class);
            }
        }

        public static class SourceBean {

            public String uuid;
            public String id;
            public String category;
            public String title;

            public static SourceBean objectFromData(String str) {

                return new Gson().fromJson(str, SourceBean.class);
            }
        }
    }

    public static class Meta {

        public Pagination pagination;

        public static Meta objectFromData(String str) {

            return new Gson().fromJson(str, Meta.class);
        }

        /**
         * Integer counters default to 0 when absent, and links.next holds the URL of the following
         * page.
         */
        public static class Pagination {

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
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
}
