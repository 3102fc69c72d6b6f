/*
 * Response listing Data configurations plus module approval and contract settings, parsed by
 * objectFromData with a fresh Gson on each call. Each Data carries its document requirements
 * twice: as plain string lists in the _detail_paper fields, and as checkable objects in the
 * _detail_pape fields. Each checkable object holds a name and an isCheck flag that starts false.
 * stepCategory lists steps, each with a step_num and a receiver_type of four boolean targets.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class WarrantAllocationResult extends BaseEntity {

    public List<Data> data;
    /**
     * The top-level setting lists reuse classes nested inside Data, so their type names go through
     * Data.
     */
    public List<Data.Approve_modle> approve_module_setting;
    public List<Data.Hetong_modle> hetong_setting;
    public static WarrantAllocationResult objectFromData(String str) {

        return new Gson().fromJson(str, WarrantAllocationResult.class);
    }

    public static class Data {

        public int company_id;
        public int is_fill;
        public String updated_at;
        public String name;
        public List<String> owner_detail_paper;
        public List<String> client_detail_paper;
        public List<Client_detail_pape> client_detail_pape;
        public int id;
        public int deal_type;
        public String status;
        public List<String> other_detail_paper;
        public List<Owner_detail_pape> owner_detail_pape;
        public String created_at;
        public List<Other_detail_pape> other_detail_pape;
        public List<StepCategory> stepCategory;
        /**
         * Starts false and nothing here sets it, so it stays false unless the JSON or a caller
         * changes it.
         */
        public boolean is_check = false;


        /**
         * Non-static inner class, so each StepCategory is tied to an enclosing Data instance.
         */
        public class StepCategory {

            public int id;
            public String status;
            public String name;
            public Receiver_type receiver_type;
            public int transfer_type_id;
            public int is_sent;
            public String message;
            public String step_num;

            public class Receiver_type {

                public boolean owner;
                public boolean source;
                public boolean client;
                public boolean clientb;
            }
        }
        public static class Owner_detail_pape {
            public boolean isCheck = false;
            public String name;
        }

        public static class Other_detail_pape {
            public boolean isCheck = false;
            public String name;
        }

        public static class Client_detail_pape {
            public boolean isCheck = false;
            public String name;
        }

        public static class Hetong_modle {
            public int id;
            public String name;
        }

        public static class Approve_modle {
            public Approve_setting approve_setting;
            public String approve_setting_id;
            public String category;
            public String node;

            public static class Approve_setting {
                public String id;
                public String name;
                public String type;
            }
        }

    }

}
