/*
 * Track list holder that extends nothing; each Data entry has an int id, string details and a
 * trace_button list.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class MyTrack {

    public List<Data> data;

    public static class Data {

        public int id;
        public String datetime;
        public String content;
        public String trackable_type;
        public String agent;
        public String agent_org;
        public String status;
        public String trace_type;
        public String star;
        /**
         * Null when unset, not an empty list, so check it before iterating.
         */
        public List<String> trace_button;

    }
}
