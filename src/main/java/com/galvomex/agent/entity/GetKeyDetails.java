/*
 * Holds the detail of one key record. GetKeyDetails.objectFromData parses the whole response and
 * fills Data and its nested Source, Permission and Pics list by public field name. Each nested
 * class can also be parsed alone from its own JSON string.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * 钥匙详情
 */
public class GetKeyDetails extends BaseEntity {

    /**
     * data : {}
     */

    public Data data;

    /**
     * Creates a new Gson on each call. Invalid JSON throws JsonSyntaxException, and null input
     * yields null.
     */
    public static GetKeyDetails objectFromData(String str) {

        return new Gson().fromJson(str, GetKeyDetails.class);
    }

    /**
     * Record fields are strings except id, so dates such as key_date and created_at stay unparsed
     * text.
     */
    public static class Data {

        public int id;
        public String org_name;
        public String org_store;
        public String cupboard_number;
        public String approve_status;
        public String note;
        public String key_date;
        public String status;
        public Source source;
        public Permission permission;
        public String created_at;
        public String uuid;
        /**
         * Photo entries for the key, null when the JSON has no pics array.
         */
        public List<Pics> pics;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        public static class Pics {

            public int id;
            public int source_id;
            public String source_uuid;
            public int source_key_id;
            public String status;
            public String img_name;
            public String img_url;
            public String description;
            public int agent_id;
            public String uploaded_at;
            public String created_at;
            public String updated_at;

            public static Pics objectFromData(String str) {

                return new Gson().fromJson(str, Pics.class);
            }
        }

        /**
         * Each flag is false when its key is missing. If the whole object is absent,
         * Data.permission is null instead.
         */
        public static class Permission {
            /**
             * if_edit : false
             * if_operate : false
             * if_approve : false
             * if_reject : false
             * if_delete : false
             */

            public boolean if_edit;
            public boolean if_operate;
            public boolean if_approve;
            public boolean if_reject;
            public boolean if_delete;

            public static Permission objectFromData(String str) {

                return new Gson().fromJson(str, Permission.class);
            }
        }

        public static class Source {

            public int id;
            public String uuid;
            public String category;
            public String title;

            public static Source objectFromData(String str) {

                return new Gson().fromJson(str, Source.class);
            }
        }
    }
}
