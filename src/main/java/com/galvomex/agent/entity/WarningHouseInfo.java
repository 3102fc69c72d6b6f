/*
 * Warning record for one house source. It holds sale and lease status with day counts, remaining
 * tracking time, its community, and the sale_open and verify assignment records. Assigners groups
 * those two records, SaleOpen and Verify, which share the same shape except that SaleOpen also
 * carries opened_at.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class WarningHouseInfo {

    public int id;
    public String category;
    public String uuid;
    public int sale_days;
    public String sale_status;
    public String real_status;
    public int community_id;
    /**
     * Remaining tracking days arrive as a single string here and as a list in
     * remaining_tracking_arr.
     */
    public String remaining_tracking_days;
    public String lease_days;
    public String lease_status;
    public Assigners assigners;
    public Community community;
    public String followed_at;
    public List<String> remaining_tracking_arr;
    public String loushu_url;

    public static class Assigners {

        public SaleOpen sale_open;
        public Verify verify;

        public static class SaleOpen {

            public int id;
            public String category;
            public int source_id;
            public int agent_id;
            public Agent agent;
            /**
             * Stored as an int rather than a boolean, so callers must compare it against numbers.
             */
            public int is_done;
            public String opened_at;
            public String created_at;
            public String updated_at;
            public String followed_at;

            public static class Agent {

                public String name;
                public int id;
                public String mobile;
                public String url;
                public String store_url;
                public String agent_url;
            }
        }

        public static class Verify {

            public int id;
            public String category;
            public int source_id;
            public int agent_id;
            public AgentX agent;
            public int is_done;
            public String created_at;
            public String updated_at;
            public String followed_at;

            /**
             * Same fields as SaleOpen.Agent, declared separately so each assignment record has its
             * own agent type.
             */
            public static class AgentX {

                public String name;
                public int id;
                public String mobile;
                public String url;
                public String store_url;
                public String agent_url;
            }
        }
    }

    public static class Community {

        public int id;
        public String title;
        public String url;
        public String address;
    }
}
