/*
 * Plain data holder for rating results: a list of entries, each carrying an overall score, a
 * per-aspect score breakdown and any attached comments, with no behaviour of its own.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class HouseRate extends BaseEntity {
    public static class Data{
        public static class Comment{
            public int id;
            public int sponsor_id;
            public String sponsor_type;
            public int acceptor_id;
            public String acceptor_type;
            public int trace_id;
            public float score;
            public String description;
            public String status;
            public String created_at;
            public String updated_at;
        }

        /**
         * Five separate float scores, one per aspect; nothing here ties them to the overall score
         * field.
         */
        public static class ScoreBean {
            public float internal_facility;
            public float house_type;
            public float daylighting;
            public float decoration;
            public float wide;
        }

        public List<Comment> comment;
        public int id;
        public ScoreBean data;
        public float score;
        public int source_id;
    }


    public List<Data> data;
}
