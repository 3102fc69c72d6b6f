/*
 * Response entity whose data object describes one payment record: amounts, dates and status,
 * attached links, the client and source, two agents and permission flags.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;
import java.util.List;

public class IntentPayInfo extends BaseEntity implements Serializable{
    public Data data;

    public static class Data implements Serializable{

        public String org_name;
        /**
         * Amounts such as price, refund_amount and deposit are strings, so parse them before any
         * arithmetic.
         */
        public String price;
        public String arrival_at;
        public String type;
        public ArrivalAgent arrivalAgent;
        public String bill_no;
        public String proposal_at;
        public List<Links> links;
        public String status;
        public String refund_amount;
        /**
         * id and agent_id are primitive ints that read 0 when absent, while the agent objects
         * below carry their ids as strings.
         */
        public int id;
        public Client client;
        public String payment_method;
        public String approved_at;
        public int agent_id;
        public String description;
        public String deposit;
        public Permission permission;
        public Source source;
        public String fixed_at;
        public ApprovedAgent approvedAgent;
        public String org_id;

        /**
         * Each attachment entry holds a name, type and url as strings.
         */
        public static class Links implements Serializable{
            public String name;
            public String type;
            public String url;
        }
        public static class Permission implements Serializable{
            /**
             * Primitive flags default to false when missing, so an absent flag reads the same as
             * false.
             */
            public boolean if_delete;
            public boolean if_edit;
            public boolean if_log;
        }

        public static class Client implements Serializable{
            public int id;
            public String type;
            public String name;
            public String uuid;
        }

        public static class Source implements Serializable{
            public String uuid;
            public String name;
            public int id;
            public String title;
            public String category;
        }


        public static class ArrivalAgent implements Serializable{
            public String id;
            public String name;
        }

        public static class ApprovedAgent implements Serializable{
            public String id;
            public String name;
        }
    }



}
