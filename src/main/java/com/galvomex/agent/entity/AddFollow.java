/*
 * Gson request for a follow-up record. Top-level strings describe the follow-up, capsule holds
 * amount and description, and comment nests scores with source, client and owner details. Unset
 * strings are null and are left out of the JSON by default.
 */
package com.galvomex.agent.entity;

public class AddFollow extends BaseParam {
    /**
     * An int, so it is always sent: 0 when never set.
     */
    public int schedule_id;


    /**
     * finished_at : 2017-03-03 11:30:03
     * type : comment
     * description : 联系上业主并了解基本情况
     * trackable_id :
     * trackable_type :
     * capsule : {"amount":"","description":""}
     * comment : {"source_score":"","source":{"description":"","wide":"","decoration":"迷糊","daylighting":"","internal_facility":"好","house_type":""},"client":{"timesense":"","description":"","compatibility":""},"owner":{"description":"","compatibility":""},"owner_score":"","client_score":""}
     * inviterable_id :
     * inviterable_type :
     * virtual_source :
     * sponsor_address :
     * sponsor_pos_cox :
     * sponsor_pos_coy :
     */
    public String finished_at;
    /**
     * The sample value "comment" shows one kind of follow-up this body carries.
     */
    public String type;
    public String description;
    public String trackable_id;
    public String trackable_type;
    /**
     * Separate from AddDiscussFollow's type of the same name, though the keys are the same.
     */
    public CapsuleBean capsule;
    public CommentBean comment;
    public String inviterable_id;
    public String inviterable_type;
    /**
     * Location fields are sent as strings, so the coordinates keep whatever text the caller
     * supplies.
     */
    public String virtual_source;
    public String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;

    /**
     * Both fields are strings; an empty sample shows they may be blank.
     */
    public static class CapsuleBean {
        public String amount;
        public String description;
    }

    /**
     * Scores are strings and are not parsed as numbers.
     */
    public static class CommentBean {
        /**
         * source_score :
         * source : {"description":"","wide":"","decoration":"迷糊","daylighting":"","internal_facility":"好","house_type":""}
         * client : {"timesense":"","description":"","compatibility":""}
         * owner : {"description":"","compatibility":""}
         * owner_score :
         * client_score :
         */
        public String source_score;
        /**
         * Nested objects stay null unless the caller fills them, in which case the whole object is
         * omitted.
         */
        public SourceBean source;
        public ClientBean client;
        public OwnerBean owner;
        public String owner_score;
        public String client_score;

        /**
         * Six free-text attributes of the property; the sample shows short text values.
         */
        public static class SourceBean {
            /**
             * description :
             * wide :
             * decoration : 迷糊
             * daylighting :
             * internal_facility : 好
             * house_type :
             */
            public String description;
            public String wide;
            public String decoration;
            public String daylighting;
            public String internal_facility;
            public String house_type;
        }

        /**
         * Client impressions, all held as strings.
         */
        public static class ClientBean {
            /**
             * timesense :
             * description :
             * compatibility :
             */
            public String timesense;
            public String description;
            public String compatibility;
        }

        /**
         * Owner impressions: a description and a compatibility note.
         */
        public static class OwnerBean {
            /**
             * description :
             * compatibility :
             */
            public String description;
            public String compatibility;
        }
    }
}
