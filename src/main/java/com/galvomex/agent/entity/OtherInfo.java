/*
 * Flat record of one property listing, carried in the data field on top of BaseEntity's fields.
 * Ids and a few counts are ints or booleans, while prices, areas, floors and most descriptive
 * values are kept as strings and must be parsed by callers before any arithmetic.
 */
package com.galvomex.agent.entity;

public class OtherInfo extends BaseEntity{

    /**
     * Null until filled; every detail lives inside this single nested object.
     */
    public HouseInfo data;


    public static class HouseInfo {
        public int door_id;
        public String category;
        public int business_id;
        public String see_house_time;
        public String kitchen;
        public String excepted_time;
        public int city_id;
        public int district_id;
        public boolean is_sun;
        public boolean is_subway;
        public boolean if_ckdh_trace_config;
        public boolean if_ckfy_trace_config;
        /**
         * Unset int fields read as 0, so a zero id here cannot be told apart from a missing one.
         */
        public int id;
        public int agent_id;
        public boolean is_view;
        public String arch_type;
        public String toilet;
        public int community_id;
        public boolean is_full;
        public boolean is_weiyi;
        public boolean is_school;
        public boolean is_urgent;
        public String balcony;
        public String room;
        public String hall;
        public String verify;
        public String total_floor;
        public String level;
        public String used_square;
        public String sale_status;
        public String ownership_type;
        public String ownership_year;
        public String direction;
        public int floor_id;
        public String come_from;
        /**
         * Sale and lease prices are strings, including the high and low bounds further down.
         */
        public String sale_unit_price;
        public String lease_price;
        public String pay_way;
        public String summary;
        public String community_name;
        public int ridgepole_id;
        public String ridgepole_name;
        public int unity_id;
        public String unity_name;
        public String floor_name;
        public String door_name;

        public String arch_square;
        public String lift_number;
        public String delivery_at;
        public String gas_supply;
        public String heating_supply;
        public String decoration_level;
        public String supporting;
        public String high_price;
        public String low_price;
        public String lease_unit_price;
        public String low_lease_price;
        public String lease_pay_way;
        public String arch_structure;
        public String community_type;
        public boolean no_tax;

        /**
         * The open_ group keeps its agent and store ids as strings, whereas verify_agent_id below
         * is an int, so the two groups need different handling.
         */
        public String open_agent_id;
        public String open_store_id;
        public String open_reverse;
        public String open;

        public int verify_agent_id;
        public String verify_store_id;
        public String verify_group_id;
        public String verify_reverse;

        public int verify_company_area_id;
        public int verify_company_big_area_id;
    }
}
