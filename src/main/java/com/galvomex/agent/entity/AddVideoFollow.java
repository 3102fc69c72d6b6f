/*
 * Gson body for a video follow-up. Unlike the other follow-up bodies it does not extend BaseParam.
 * Its comment reuses the nested types from AddSurveyFollow.CommentBean, so its JSON shape matches
 * a survey comment, community section included.
 */
package com.galvomex.agent.entity;

public class AddVideoFollow {
    /**
     * finished_at : 2017-02-27 13:46:27
     * trackable_id : 1
     * description : 房源不错能满足客户带看
     * trackable_type : source
     * type : video
     * comment : {"source_score":"85","source":{"description":"ds","wide":"ds","decoration":"ds","daylighting":"ds","internal_facility":"ds","house_type":"ds"},"client":{"timesense":"95.6","description":"dsa","compatibility":"ds"},"owner":{"description":"dsa","compatibility":"ds"},"community_score":"54","community":{"traffic":"dsa","auxiliary_facility":"dsa","green":"dsa","description":"dds"},"owner_score":"76","client_score":"89.0"}
     */

    public String finished_at;
    /**
     * An int, so it is always sent, as 0 when unset; the sample gives 1.
     */
    public int trackable_id;
    public String description;
    public String trackable_type;
    public String type;
    /**
     * Null unless set, and then left out of the JSON.
     */
    public CommentBean comment;


    /**
     * Holds scores plus nested parts; each part is typed from AddSurveyFollow.CommentBean.
     */
    public static class CommentBean {
        /**
         * source_score : 85
         * source : {"description":"ds","wide":"ds","decoration":"ds","daylighting":"ds","internal_facility":"ds","house_type":"ds"}
         * client : {"timesense":"95.6","description":"dsa","compatibility":"ds"}
         * owner : {"description":"dsa","compatibility":"ds"}
         * owner_score : 76
         * client_score : 89.0
         */

        public String source_score;
        /**
         * Typed as AddSurveyFollow.CommentBean.SourceBean, not the SourceBean declared below.
         */
        public AddSurveyFollow.CommentBean.SourceBean source;
        public AddSurveyFollow.CommentBean.ClientBean client;
        public AddSurveyFollow.CommentBean.OwnerBean owner;
        public String owner_score;
        public String client_score;
        /**
         * Community data uses the survey type, with traffic, facilities, green space and
         * description.
         */
        public AddSurveyFollow.CommentBean.Community community;
        /**
         * Kept as text like the other scores.
         */
        public String community_score;


        /**
         * Declares the same six source keys as AddSurveyFollow.CommentBean.SourceBean, as a
         * separate type.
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
         * Same three client keys as the survey type.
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

        /**
         * Same two owner keys as the survey type.
         */
        public static class OwnerBean {
            /**
             * description : dsa
             * compatibility : ds
             */

            public String description;
            public String compatibility;
        }

        /**
         * Same four community keys as the survey type.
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
