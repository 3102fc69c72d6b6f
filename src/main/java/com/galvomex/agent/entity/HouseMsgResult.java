/*
 * Gson target for a paged house message list: "meta" carries the pagination counts, and each
 * "data" element pairs a message object with a source object. Fields are matched to JSON keys by
 * name. Keys without a field are skipped, and a nested class with no fields makes Gson skip
 * everything under its key.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class HouseMsgResult extends BaseEntity {

    public MetaBean meta;
    public List<Data> data;

    public static class MetaBean {
        public PaginationBean pagination;

        public static class PaginationBean {
            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }
    public static class Data {
        public MessageBean message;
        public SourceBean source;

        public static class MessageBean {
            public MessageableBean messageable;
            /**
             * This ParamsBean belongs to MessageBean and carries extra.member; it is a different
             * class from the empty ParamsBean under MessageableBean.
             */
            public ParamsBean params;

            public static class ParamsBean {
                public ExtraBean extra;

                public static class ExtraBean {
                    public MemberBean member;

                    public static class MemberBean {
                        /**
                         * Fields typed Object take whatever JSON value arrives: Gson builds a map
                         * for an object, a list for an array, a Double for a number, or a string,
                         * a boolean or null.
                         */
                        public Object device_id;
                        public long member_id;
                        public String member_lastip;
                        /**
                         * member_lastlogin, member_regdate, member_status and member_update are
                         * int, so a value past the int range fails the whole parse, while
                         * member_id is a long.
                         */
                        public int member_lastlogin;
                        public Object member_mail;
                        public String member_mobile;
                        public String member_name;
                        public int member_regdate;
                        public int member_status;
                        public Object member_type;
                        public int member_update;
                        public Object member_username;
                        public String registrationID;
                    }
                }
            }

            public static class MessageableBean {
                public String created_at;
                public ParamsBean params;
                public String status;
                public TargetableBean targetable;
                public String updated_at;

                /**
                 * Has no fields, so everything under messageable.params is discarded; the same
                 * holds for TargetableBean and targetable.
                 */
                public static class ParamsBean {

                }

                public static class TargetableBean {
                }
            }
        }

        public static class SourceBean {
            public int id;
            public String uuid;
            public String title;
            /**
             * price, lease_price and high_price are ints, so a decimal such as 12.5 fails the
             * parse, while pos_cox, pos_coy and price_pre_m2 are strings that keep numbers as
             * text.
             */
            public int price;
            public String price_unit;
            public String mobile;
            //建筑面积
            public String arch_square;
            //楼层
            public String floor;
            public String room_type;
            //经纪人uuid
            public String agent;
            //栋户信息
            public String ridgepole_name;
            public String shikan;
            public String daikan;
            public String cuoshang;
            /**
             * The tags object holds its own shikan boolean, separate from the shikan string read
             * from the source object itself.
             */
            public TagsBean tags;
            public String address;
            public String arch_type;
            public String business;
            public String category;
            public int comment_num;
            public int community_id;
            public String community_name;
            public String cover_url;
            public String decoration_level;
            public String direction;
            public String district;
            public String door_name;
            public String feature;
            public String floor_name;
            public String followed_at;
            public int followed_num;
            public String gas_supply;
            public String heating_supply;
            public int high_price;
            public int lease_price;
            public String pos_cox;
            public String pos_coy;
            public String price_pre_m2;
            public String rate_star;
            public String store;
            public Object summary;
            public String unity_name;
            public String year;
            public static class TagsBean {
                public boolean shikan;
                public boolean genjin;
                public boolean renzheng;
            }

        }


    }
}
