/*
 * Message list response: meta reuses GetScheduleListResult.MetaBean, and each Data entry pairs a
 * category and due time with one Source. Source declares every field either kind of entry may
 * carry on a single class, with price and area bounds as Range pairs, and Tags and Buttons as
 * groups of flags.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 带看消息列表。source 为房源（category 为 sources）或客户需求；
 * 其中 district、business、direction 在解析前已由 MsgRequest 拼成字符串。
 */
public class ScheduleMsgResult extends BaseEntity {

    public GetScheduleListResult.MetaBean meta;
    public List<Data> data;

    public static class Data {
        public String category;
        public String due_at;
        public Source source;
    }

    public static class Source {
        public int id;
        public String category;
        public String type;
        public String title;
        public String name;
        public String owner_name;
        public String community_name;
        /**
         * A list of strings, while community_name beside it is a single string.
         */
        public List<String> community;
        public String cover_url;
        public String followed_at;
        public String price;
        public String high_price;
        public String price_unit;
        public String price_pre_m2;
        /**
         * Range bounds are strings; either f or t may be null when only one side is given.
         */
        public Range price_range;
        public Range rent_price_range;
        public Range archsqure_range;
        public String arch_square;
        public String room_type;
        public String direction;
        public String district;
        public String business;
        public String rate_star;
        public String come_from;
        /**
         * Tags and Buttons may be null, so check them before reading a flag.
         */
        public Tags tags;
        public Buttons buttons;
    }

    /** f 为下限，t 为上限 */
    public static class Range {
        /**
         * Kept as strings, so comparing bounds needs parsing first.
         */
        public String f;
        public String t;
    }

    /**
     * Every flag starts false and stays false unless set.
     */
    public static class Tags {
        public boolean shikan;
        public boolean genjin;
        public boolean renzheng;
        public boolean is_urgent;
        public boolean full_amount;
        public boolean private_status;
    }

    public static class Buttons {
        public boolean if_mobile;
        public boolean if_view_client_name;
    }
}
