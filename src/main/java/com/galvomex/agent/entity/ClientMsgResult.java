/*
 * Paged list of client messages. meta.pagination reports the paging counts, and each data entry
 * pairs a message, whose params.extra.member gives a member name and mobile, with the source it
 * concerns. Any object missing from the JSON stays null, so reading member_mobile means
 * null-checking message, params, extra and member in turn.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ClientMsgResult extends BaseEntity {

    public MetaBean meta;

    /**
     * In the sample, total 5 with per_page 1 yields total_pages 5, and count 1 equals per_page.
     */
    public static class MetaBean {
        /**
         * pagination : {"total":5,"count":1,"per_page":1,"current_page":1,"total_pages":5}
         */

        public PaginationBean pagination;

        public static class PaginationBean {
            /**
             * total : 5
             * count : 1
             * per_page : 1
             * current_page : 1
             * total_pages : 5
             */

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }

    public List<Data> data;

    public static class Data {

        public MessageBean message;
        public SourceBean source;

        public static class MessageBean {

            public MessageableBean messageable;
            public ParamsBean params;

            /**
             * created_at and updated_at stay ISO-8601-style strings exactly as the server sends
             * them; nothing here parses them.
             */
            public static class MessageableBean {
                /**
                 * status : 0
                 * created_at : 2017-06-29T04:56:11.000000Z
                 * updated_at : 2017-06-29T04:56:11.000000Z
                 * params : {}
                 * targetable : {}
                 */

                public String status;
                public String created_at;
                public String updated_at;
                /**
                 * This ParamsBean is MessageableBean.ParamsBean, the empty one, because the
                 * nearest nested name wins; Gson skips unknown keys, so any content under
                 * messageable.params is dropped.
                 */
                public ParamsBean params;
                public TargetableBean targetable;

                /**
                 * Empty class: targetable parses only as present or null, and every key inside it
                 * is ignored.
                 */
                public static class TargetableBean {

                }

                public static class ParamsBean {

                }
            }

            /**
             * This is MessageBean.ParamsBean, distinct from the empty class of the same name
             * inside MessageableBean; only this one reaches extra.member.
             */
            public static class ParamsBean {

                public ExtraBean extra;

                public static class ExtraBean {

                    public MemberBean member;

                    public static class MemberBean {

                        public String member_mobile;
                        public String member_name;
                    }
                }
            }
        }

        /**
         * Source row with its own nested range and tag types. The sample sends community and
         * business as empty arrays, which parse to empty lists.
         */
        public static class SourceBean {
            /**
             * id : 627
             * uuid : xin_1718013
             * type : plot
             * title : 建业大厦
             * name : xin_1718013
             * come_from :
             * price_unit : 元/㎡
             * followed_at :
             * community : []
             * business : []
             * district : ["360"]
             * tags : {"full_amount":false,"approve_status":false}
             * buttons : {"if_edit":true,"if_view_mobile":false,"if_view_client_name":false,"if_schedule":true,"if_edit_status":true,"if_edit_mobile":true,"if_add_mobile":false,"if_edit_agent":false,"if_edit_client_name":false,"if_schedule":true,"if_save":true,"if_view_trace":true,"if_c_sharer_add":false,"if_c_sharer_del":false}
             */

            public int id;
            public String uuid;
            public String type;
            public String title;
            public String name;

            public List<String> business;
            /**
             * Reuses ClientButtons, so permission flags here parse the same way as those in
             * ClientInfo.buttons.
             */
            public ClientButtons buttons;

            public String come_from;
            public List<String> community;
            public List<String> district;

            public TagsBean tags;
            public String price_unit;
            public String followed_at;

            public static class ArchsqureRangeBean {
                /**
                 * f : 100
                 * t : 999
                 */

                public String f;
                public String t;

            }

            public static class PriceRangeBean {
                /**
                 * f : 100
                 * t : 999
                 */

                public String f;
                public String t;
            }

            public PriceRangeBean price_range;

            /**
             * Unlike the static range beans beside it, RentPriceRange is a non-static inner class
             * tied to a SourceBean instance.
             */
            public class RentPriceRange {
                /**
                 * f : 100
                 * t : 999
                 */

                public String f;
                public String t;
            }

            public RentPriceRange rent_price_range;
            public ArchsqureRangeBean archsqure_range;

            /**
             * is_urgent and private_status are absent from the sample, so they stay false unless
             * the server sends them.
             */
            public static class TagsBean {
                /**
                 * full_amount : false
                 * approve_status : false
                 */

                public boolean full_amount;
                public boolean approve_status;
                public boolean is_urgent;
                public boolean private_status;
            }
        }
    }
}
