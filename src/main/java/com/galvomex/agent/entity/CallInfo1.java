/*
 * One call-record row as parsed from JSON: call metadata, the item the call relates to in info,
 * and playback permission. Two nested types share the name PermissionBean: the outer one carries
 * if_play, and the one inside InfoBean carries client-name visibility. The range beans under
 * InfoBean hold int bounds, and district keeps its ids as strings.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class CallInfo1 {

    /**
     * call_time and created_at stay strings, so any arithmetic or date handling has to parse them
     * first.
     */
    public String call_time;
    public String created_at;
    public String type;
    public String category;
    public int id;
    public String link;
    public InfoBean info;
    public PermissionBean permission;//无权限表明是自己的

    public static class PermissionBean {
        /**
         * if_play : true
         * if_play_message :
         */

        public boolean if_play;
        public String if_play_message;
    }

    public String agent;

    /**
     * Price, arch_square and the floor fields are strings, so the sample's price 45 with
     * price_unit 万元 arrives as text.
     */
    public static class InfoBean {
        /**
         * district : ["1325"]
         * community_name : 东花坊
         * arch_square : 53
         * category : deal
         * id : 269026
         * type : floor
         * title : 你说你是&hellip; - 一楼/53㎡/45万
         * price : 45
         * price_unit : 万元
         * floor_name : 一楼
         * total_floor : 6
         * room_type : 叁室壹厅壹卫
         * price_range : {"f":10,"t":100}
         * archsqure_range : {"f":10,"t":40}
         * rent_price_range : {"f":10,"t":10000}
         */

        public String community_name;
        public String arch_square;
        public String category;
        public int id;
        public String type;
        public String name;
        public String owner_name;
        public String title;
        public String price;
        public String price_pre_m2;
        public String price_unit;
        public String floor_name;
        public String total_floor;
        public String room_type;
        public PriceRangeBean price_range;
        public ArchsqureRangeBean archsqure_range;
        public RentPriceRangeBean rent_price_range;
        public List<String> district;

        /**
         * Resolves to InfoBean.PermissionBean, not CallInfo1.PermissionBean, because the nearer
         * nested name wins inside InfoBean.
         */
        public PermissionBean permission;

        public static class PermissionBean {
            /**
             * if_view_client_name : true
             * if_view_client_name_message :
             */

            public boolean if_view_client_name;
            public String if_view_client_name_message;
        }

        /**
         * f and t are ints; a fractional JSON number such as 10.5 fails to parse into them, while
         * 10.0 parses as 10.
         */
        public static class PriceRangeBean {
            /**
             * f : 10.0
             * t : 100.0
             */

            public int f;
            public int t;
        }

        public static class ArchsqureRangeBean {
            /**
             * f : 10
             * t : 40
             */

            public int f;
            public int t;
        }

        public static class RentPriceRangeBean {
            /**
             * f : 10
             * t : 10000
             */

            public int f;
            public int t;
        }
    }
}
