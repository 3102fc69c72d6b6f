/*
 * Gson target for a paged house early-warning response: data holds pagination counters and a data
 * list of HouseInfo records. Each record has flags, status strings, a community summary and
 * assigner records for sale opening, lease opening and verification. Prices arrive as strings;
 * getHighPrice and getLeasePrice turn numeric ones into plain decimal text without grouping commas
 * and return the raw string when parsing fails. Each assigner class declares its own agent and
 * store types with the same fields, so code handling one cannot take another's object.
 */
package com.galvomex.agent.entity;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class GetHouseEarlyWarningDetail extends BaseEntity {

    public Data data;



    public static class Data {
        public int current_page;
        public int from;
        public String next_page_url;
        public String path;
        public int per_page;
        public int to;
        public int total;

        public List<HouseInfo> data;

        public static class HouseInfo {
            public Assigners assigners;
            public String category;
            public Community community;
            public int community_id;
            public String followed_at;
            /**
             * Kept as text so non-numeric values survive; getHighPrice formats it.
             */
            public String high_price;
            public int id;
            public boolean is_intrust;
            public boolean is_key;
            public boolean is_only;
            public boolean is_school;
            public boolean is_subway;
            public String lease_days;
            public String lease_price;
            public String lease_status;
            public String lease_unit_price;
            public String loushu_url;
            public String real_status;
            public String sale_days;
            public String sale_status;
            public String sale_unit_price;
            public String title;
            public String to_public_at;
            public boolean if_pic;
            public int view_nums;
            /**
             * click_nums and warning_nums are strings, while view_nums is an int.
             */
            public String click_nums;
            public String warning_nums;
            public String uuid;
            public String public_tip;
            public String remaining_tracking_days;

            /**
             * Reformats high_price through a US-locale NumberFormat with commas stripped.
             * For example "1234.5678" becomes "1234.568" (at most three fraction digits) and
             * "2500.00" becomes "2500".
             */
            public String getHighPrice() {
                // A null high_price throws NullPointerException and non-numeric text throws
                // NumberFormatException; both land in the catch, which returns the field
                // unchanged, so the result is null only when the field is null.
                try {
                    float price = Float.parseFloat(high_price);
                    // The US locale fixes '.' as the decimal point and ',' as the grouping mark
                    // whatever the default locale, so removing ',' strips only grouping: 1234567
                    // formats as 1,234,567 and returns 1234567.
                    return NumberFormat.getInstance(Locale.US).format(price).replace(",","");
                }catch (Exception e) {
                    return high_price;
                }
            }

            /**
             * Same conversion as getHighPrice, applied to lease_price: "3500" returns "3500",
             * "12500.5" passes through "12,500.5" and returns "12500.5", and a null or non-numeric
             * value is returned as is.
             */
            public String getLeasePrice() {
                try {
                    float price = Float.parseFloat(lease_price);
                    return NumberFormat.getInstance(Locale.US).format(price).replace(",","");
                }catch (Exception e) {
                    return lease_price;
                }
            }

            /**
             * Assignment records for the house; any of the three may be null when the response
             * omits it.
             */
            public static class Assigners {

                public LeaseOpen lease_open;

                public SaleOpen sale_open;

                public Verify verify;

                /**
                 * Each assigner record has is_done as an int flag and its timestamps as strings;
                 * Verify lacks the opened_at field that SaleOpen and LeaseOpen carry.
                 */
                public static class Verify {

                    public int id;
                    public int source_id;
                    public int is_done;
                    public String category;
                    public int agent_id;
                    public String created_at;
                    public String updated_at;
                    public String followed_at;
                    public AgentXX agent;
                    public StoreXX store;

                    /**
                     * Per-record copy of the agent fields; AgentXX, AgentX and LeaseOpen.Agent are
                     * distinct types with the same members.
                     */
                    public static class AgentXX {

                        public int id;
                        public String mobile;
                        public String name;
                        public String store_url;
                        public String agent_url;
                        public String url;
                    }

                    public static class StoreXX {

                        public int id;
                        public String name;
                    }

                    public static class StoreGroupXX {

                        public int id;
                        public String name;
                    }
                }

                public static class SaleOpen {

                    public int id;
                    public int source_id;
                    public int is_done;
                    public String category;
                    public int agent_id;
                    public String opened_at;
                    public String created_at;
                    public String updated_at;
                    public String followed_at;

                    public AgentX agent;
                    public StoreX store;
                    public static class AgentX{

                        public int id;
                        public String mobile;
                        public String name;
                        public String store_url;
                        public String agent_url;
                        public String url;
                    }

                    public static class StoreX{

                        public int id;
                        public String name;
                    }

                    public static class StoreGroupX  {

                        public int id;
                        public String name;
                    }
                }

                public static class LeaseOpen {

                    public int id;
                    public int source_id;
                    public int is_done;
                    public String category;
                    public int agent_id;
                    public String opened_at;
                    public String created_at;
                    public String updated_at;
                    public String followed_at;
                    public Agent agent;
                    public Store store;

                    /**
                     * Field order differs from the other agent types, but Gson binds by key name,
                     * so order has no effect on mapping.
                     */
                    public static class Agent {

                        public int id;
                        public String mobile;
                        public String name;
                        public String store_url;
                        public String url;
                        public String agent_url;
                    }

                    public static class Store {

                        public int id;
                        public String name;
                    }

                    public static class StoreGroup {

                        public int id;
                        public String name;
                    }
                }
            }

            /**
             * Inside HouseInfo, the name Community refers to this nested class, not the
             * package-level Community used by the community list.
             */
            public static class Community {

                public int id;
                public String address;
                public String title;
                public String url;
            }
        }
    }


}
