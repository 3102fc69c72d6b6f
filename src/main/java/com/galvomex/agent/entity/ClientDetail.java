/*
 * Client detail response. data holds the client's profile, wanted districts and ranges, tags,
 * phone numbers, ClientButtons permissions, sharers, recent traces and protector name. Each type
 * declared in this file implements Serializable, so these objects can go through Java
 * serialization alongside Gson parsing.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;
import java.util.List;

public class ClientDetail extends BaseEntity implements Serializable {

    public Data data;

    /**
     * Ranges and the price unit stay strings, so callers that compare or add bounds must parse f
     * and t first.
     */
    public static class Data implements Serializable {
        public boolean if_ckdh_trace_config;//是否可把客户加入低关联关联
        public int id;
        public String uuid;
        public String type;
        public String client_level;
        public String client_status;
        public String purpose;
        public String name;
        public String gender;
        public String come_from;
        public String agent_name;
        //该字段为true时，才可以勾选共享客户
        public boolean if_show_sharers;
        public int book_mark;
        public String followed_at;
        public List<String> district;
        public List<String> decoration_level;
        public List<String> direction;
        public FloorRangeBean floor_range;
        public List<String> supporting;
        public String description;
        public String community_type;
        public Structure structure;
        public Tags tags;

        /**
         * Tags is a non-static inner class, so each instance is tied to an enclosing Data object,
         * unlike the static range classes.
         */
        public class Tags implements Serializable {
            public boolean is_sharer;
            public boolean is_subway;
            public boolean is_education;
            public boolean full_amount;
            public boolean is_urgent;
            public boolean approve_status;
            public boolean private_status;
        }

        /**
         * mobiles reuses the Mobile entity that ClientInfo and CallInfo also use.
         */
        public List<Mobile> mobiles;
        public ArchsqureRangeBean archsqure_range;
        public PriceRangeBean price_range;
        public String price_unit;

        public ClientButtons permissions;//无本字段或true 为自己客户
        public List<JointClientBean> sharers;
        public List<HouseInfo.Unckdh> unckdh_uuids;
        public String last_see_house_time;
        /**
         * Trace entries keep finished_at as text in the sample's yyyy-MM-dd HH:mm:ss form.
         */
        public List<TracesBean> traces;
        public String protector_name;

        public static class R implements Serializable {
            public String f;
            public String t;
        }

        /**
         * Its r is typed ClientInfo.R, not the R declared inside Data, so JSON under structure.r
         * fills that class's f and t strings.
         */
        public static class Structure implements Serializable {
            public ClientInfo.R r;
        }

        public static class TracesBean implements Serializable {
            /**
             * type : 手机
             * id : 4764652
             * description :
             * finished_at : 2018-11-14 16:30:35
             */

            public String type;
            public int id;
            public String description;
            public String finished_at;
        }

        public static class ArchsqureRangeBean implements Serializable {

            public String f;
            public String t;
        }

        public static class PriceRangeBean implements Serializable {
            public String f;
            public String t;
        }

        public static class FloorRangeBean implements Serializable {
            public String f;
            public String t;
        }

        public static class RentPriceRange implements Serializable {
            public String f;
            public String t;
        }
    }
}
