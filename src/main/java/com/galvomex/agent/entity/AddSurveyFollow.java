/*
 * Gson request for a survey follow-up. Besides the shared description and location strings, it
 * carries a comment tree that adds community scoring to the source, client and owner parts. It
 * also carries sk_pic table images and a link list of SourceImageResult.SourceImage.
 * photographer_id is a String while schedule_id is an int, so only schedule_id is always sent.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddSurveyFollow extends BaseParam {




    /**
     * finished_at : 2017-03-01 15:02:25
     * type : debrief
     * description : 房源不错能满足客户带看
     * trackable_id :
     * trackable_type :
     * capsule : {"amount":"","description":""}
     * comment : {"source_score":"85","source":{"description":"ds","wide":"ds","decoration":"ds","daylighting":"ds","internal_facility":"ds","house_type":"ds"},"client":{"timesense":"95.6","description":"dsa","compatibility":"ds"},"owner":{"description":"dsa","compatibility":"ds"},"community_score":"54","community":{"traffic":"dsa","auxiliary_facility":"dsa","green":"dsa","description":"dds"},"owner_score":"76","client_score":"89.0"}
     * inviterable_id :
     * inviterable_type :
     * sponsor_address :
     * sponsor_pos_cox :
     * sponsor_pos_coy :
     * photographer_id : 320
     * schedule_id : 267
     */
    public String finished_at;
    public String type;
    public String description;
    public String trackable_id;
    public String trackable_type;
    public CapsuleBean capsule;
    public CommentBean comment;
    public String inviterable_id;
    public String inviterable_type;
    public String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    /**
     * Text form of the photographer id; the sample shows a numeric value.
     */
    public String photographer_id;
    /**
     * A primitive, so 0 is sent when no schedule is set.
     */
    public int schedule_id;
    /**
     * Null when unset, which drops the key; an empty list is sent as [].
     */
    public List<SurveyTableImage> sk_pic;
    /**
     * Typed as SourceImageResult.SourceImage rather than the nested Link class.
     */
    public List<SourceImageResult.SourceImage> link;

    /**
     * type has no annotation, so its key is the field name. The other two annotations repeat their
     * field names.
     */
    public static class Link {
        /**
         * type : image
         * name : 62f61b27c6d93fe24204db04252dd42a3433e7ce7614084427205cacdf70df5d.jpg
         * url : eyJwYXRoIjoibW9iaWxlXC8wM1wvMjAxN1wvMDNcLzAxXDA5XC80NFwvMjhcL2NhMFwvY2IxXC83NmVmNmNkOTgyZTRlZmEyYjUxODgyZThlOTMzNmE3NHxnLnBuZyIsImRvbWFpbiI6IiJ9
         */

        public String type;
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
    }

    /**
     * Money amount and its note, both as strings.
     */
    public static class CapsuleBean {
        /**
         * amount :
         * description :
         */
        public String amount;
        public String description;
    }

    /**
     * Extends the plain follow-up comment with community_score and community.
     */
    public static class CommentBean {
        /**
         * source_score : 85
         * source : {"description":"ds","wide":"ds","decoration":"ds","daylighting":"ds","internal_facility":"ds","house_type":"ds"}
         * client : {"timesense":"95.6","description":"dsa","compatibility":"ds"}
         * owner : {"description":"dsa","compatibility":"ds"}
         * community_score : 54
         * community : {"traffic":"dsa","auxiliary_facility":"dsa","green":"dsa","description":"dds"}
         * owner_score : 76
         * client_score : 89.0
         */
        public String source_score;
        public SourceBean source;
        public ClientBean client;
        public OwnerBean owner;
        /**
         * Kept as text; the sample shows "54".
         */
        public String community_score;
        /**
         * Traffic, auxiliary facilities, green space and a description of the area.
         */
        public Community community;
        public String owner_score;
        /**
         * Text form; decimals such as "89.0" stay as written.
         */
        public String client_score;

        /**
         * The same six property attributes as the other follow-up comments.
         */
        public static class SourceBean {
            /**
             * description : ds
             * wide : ds
             * decoration : ds
             * daylighting : ds
             * internal_facility : ds
             * house_type : ds
             */
            public String description;
            public String wide;
            public String decoration;
            public String daylighting;
            public String internal_facility;
            public String house_type;
        }

        /**
         * timesense holds a decimal string such as "95.6".
         */
        public static class ClientBean {
            /**
             * timesense : 95.6
             * description : dsa
             * compatibility : ds
             */
            public String timesense;
            public String description;
            public String compatibility;
        }

        public static class OwnerBean {
            /**
             * description : dsa
             * compatibility : ds
             */
            public String description;
            public String compatibility;
        }

        /**
         * Four free-text attributes of the surrounding community.
         */
        public static class Community {
            /**
             * traffic : dsa
             * auxiliary_facility : dsa
             * green : dsa
             * description : dds
             */
            public String traffic;
            public String auxiliary_facility;
            public String green;
            public String description;
        }
    }
}
