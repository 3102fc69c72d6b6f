/*
 * Gson payload for a discussion follow-up. Top-level strings sit alongside a capsule, a nested
 * comment tree with source, client and owner parts, and a link. It does not extend BaseParam.
 * Fields left null are dropped from Gson's output by default.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class AddDiscussFollow {
    public String finished_at;
    public String type;
    public String description;
    public String trackable_id;
    public String trackable_type;
    public String inviterable_id;
    public String inviterable_type;
    public CapsuleBean capsule;
    public CommentBean comment;

    /**
     * The annotation repeats the field name, so the JSON key stays "link".
     */
    @SerializedName("link")
    public Link link;

    /**
     * Its annotated keys match the field names exactly.
     */
    public static class Link {
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
        @SerializedName("category")
        public String category;
    }

    public static class CapsuleBean {
        public String description;
        public String amount;
    }

    /**
     * Scores are held as text, so values such as "85" keep their original form.
     */
    public static class CommentBean {
        public String source_score;
        public SourceBean source;
        public ClientBean client;
        public OwnerBean owner;
        public String owner_score;
        public String client_score;

        public static class SourceBean {
            public String description;
            public String wide;
            public String decoration;
            public String daylighting;
            public String internal_facility;
            public String house_type;
        }

        public static class ClientBean {
            public String timesense;
            public String description;
            public String compatibility;
        }

        public static class OwnerBean {
            public String description;
            public String compatibility;
        }
    }
}
