/*
 * Gson request for a viewing follow-up. It names the client, lists the properties shown in
 * sources, attaches per-property comments, and adds link images using
 * UploadBargainImageResult.Image. schedule_id is a String here, so when unset it is left out of
 * the JSON, unlike the int in AddFollow.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class AddLookFollow extends BaseParam {

    /**
     * client_id : 5c9c0b55-f4bf-4e6d-af4c-94fac39a46ca
     * type : look
     * description :
     * sources : [{"id":2265,"only_agent_id":0,"sale_status":"","keyagent":"否","come_from":"信息流","community_id":1534,"agency_house_id":3000029025,"high_price":570,"lease_area":151,"lease_price":0,"key_agent_id":0,"owner_id":0,"open_agent_id":22877,"verify_agent_id":0,"checked":true,"remaining_tracking_days":"","remaining_finished_days":"已超时1天11小时","source_only":"false","uuid":"84803e22-dcc8-4a67-bc98-ac1b16222c79","isCommented":true},{"id":2265,"only_agent_id":0,"sale_status":"","keyagent":"否","come_from":"信息流","community_id":1534,"agency_house_id":3000029025,"high_price":570,"lease_area":151,"lease_price":0,"key_agent_id":0,"owner_id":0,"open_agent_id":22877,"verify_agent_id":0,"checked":false,"remaining_tracking_days":"","remaining_finished_days":"已超时1天11小时","source_only":false,"uuid":"84803e22-dcc8-4a67-bc98-ac1b16222c79","isCommented":false}]
     * client_uuid : 427123A3363E80B2E04010AC105E005C
     * schedule_id:20
     * virtual_source :
     * sponsor_address :
     * sponsor_pos_cox :
     * sponsor_pos_coy :
     * comments : []
     */
    public String schedule_id;
    public String client_id;
    public String type;
    public String description;
    /**
     * One Source per property in the viewing; null is omitted, and an empty list is sent as [].
     */
    public List<Source> sources;
    public String client_uuid;
    public String virtual_source;
    public String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    /**
     * Comment entries pair a source_id and a client_id with their comment data.
     */
    public List<Comment> comments;
    public String sponsor;
    /**
     * Reuses the image type from the bargain upload result.
     */
    public List<UploadBargainImageResult.Image> link;

    /**
     * Mirrors a property summary from the server. Numbers are typed as in the sample and default
     * to 0 when absent.
     */
    public static class Source {
        /**
         * id : 2265
         * only_agent_id : 0
         * sale_status :
         * keyagent : 否
         * come_from : 信息流
         * community_id : 1534
         * agency_house_id : 3000029025
         * high_price : 570
         * lease_area : 151
         * lease_price : 0
         * key_agent_id : 0
         * owner_id : 0
         * open_agent_id : 22877
         * verify_agent_id : 0
         * checked : true
         * remaining_tracking_days :
         * remaining_finished_days : 已超时1天11小时
         * source_only : false
         * uuid : 84803e22-dcc8-4a67-bc98-ac1b16222c79
         * isCommented : false
         */

        public int id;
        public int only_agent_id;
        public String sale_status;
        public String keyagent;
        public String come_from;
        public int community_id;
        /**
         * A long because sample ids such as 3000029025 exceed the int limit of 2147483647.
         */
        public long agency_house_id;
        public int high_price;
        public int lease_area;
        public int lease_price;
        public int key_agent_id;
        public int owner_id;
        public int open_agent_id;
        public int verify_agent_id;
        /**
         * Defaults to false when the key is absent.
         */
        public boolean checked;
        public String remaining_tracking_days;
        public String remaining_finished_days;
        /**
         * A String, yet the sample sends both "false" and false. Gson's string reader accepts a
         * JSON boolean and stores "false" either way.
         */
        public String source_only;
        public String uuid;
        /**
         * The JSON key must be exactly "isCommented"; there is no snake-case name here.
         */
        public boolean isCommented;
    }

    /**
     * Comments for one property/client pair, keyed by the two id strings.
     */
    public static class Comment {
        /**
         * source_id : 1
         * client_id : 2
         * data : {"owners":{"description":"","compatibility":""},"clients":{"timesense":"","description":"","compatibility":""},"sources":{"description":"描述","wide":"描述","decoration":"描述","daylighting":"描述","internal_facility":"描述","house_type":""}}
         */

        public String source_id;
        public String client_id;
        /**
         * Null when the key is missing.
         */
        public CommentData data;

        /**
         * The owners, clients and sources entries all share the FollowComment type.
         */
        public static class CommentData {
            /**
             * owners : {"description":"","compatibility":""}
             * clients : {"timesense":"","description":"","compatibility":""}
             * sources : {"description":"描述","wide":"描述","decoration":"描述","daylighting":"描述","internal_facility":"描述","house_type":""}
             */

            public FollowComment owners;
            /**
             * Same type as owners; each takes only the keys its JSON contains.
             */
            public FollowComment clients;
            public FollowComment sources;
        }
    }
}
