/*
 * Gson target for a paged client early-warning response. The top-level data object carries
 * pagination counters and its own data list of client records, and each record has nested agent,
 * range and location fields. Keys bind to fields of the same name, so renaming a field breaks its
 * mapping. Absent keys leave ints at 0, booleans false and objects null.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetClientEarlyWarningDetail extends BaseEntity {

    public Data data;

    /**
     * Page envelope nested inside the outer data key, so the records sit at data.data.
     */
    public static class Data {
        public int current_page;
        public int from;
        public String next_page_url;
        public String path;
        public int per_page;
        public int to;
        public int total;

        /**
         * Records of the current page; this is null rather than empty when the key is missing.
         */
        public List<ClientInfo> data;

        public static class ClientInfo {
            public Agent agent;
            public int agent_id;
            public String another_phone_num_covered;
            /**
             * Each range class keeps its bounds in f and t as strings, so they must be parsed
             * before comparing.
             */
            public ArchsqureRange archsqure_range;
            public boolean c_view_trace;
            public ClientTags client_tags;
            public String created_at;
            public boolean full_amount;
            public int id;
            public String last_follow_time;
            public String name;
            public String other_phone_num_covered;
            public String phone_num_covered;
            public PriceRange price_range;
            public String real_value;
            public RentPriceRange rent_price_range;
            public String remaining_tracking_days;
            public String selected_zone;
            public String to_public_at;
            public String warning_value;
            public String type;
            /**
             * The element type is unspecified, so Gson fills this with whatever JSON values
             * arrive, such as maps, strings or numbers.
             */
            public List<?> business;
            public List<String> community;
            public List<String> community_id;
            /**
             * Names and ids arrive as separate lists, so any pairing by index is left to the
             * consumer.
             */
            public List<String> district;
            public List<String> district_id;
            public int public_status;
            public String public_tip;

            public boolean if_urget;

            public boolean public_client_scope;

            public String public_level;

            /**
             * Agent summary with its store, org, store group and company area; each has an id and
             * name, and org also has a path.
             */
            public static class Agent {
                public int id;
                public String name;
                public String store_url;
                public String url;
                public Store store;
                public Org org;
                public String agent_url;
                public StoreGroup store_group;
                public CompanyArea company_area;

                public static class Store {
                    public int id;
                    public String name;
                }

                public static class Org {
                    public int id;
                    public String name;
                    public String path;

                }

                public static class StoreGroup {
                    public int id;
                    public String name;
                }

                public static class CompanyArea {
                    public int id;
                    public String name;
                }
            }

            public static class ArchsqureRange {
                public String f;
                public String t;
            }

            public static class PriceRange {
                public String f;
                public String t;
            }

            public static class RentPriceRange {
                public String f;
                public String t;
            }

            public static class ClientTags {
            }
        }
    }
}
