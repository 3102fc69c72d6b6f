/*
 * Models an approval detail response: the request itself, its ordered review steps and flags for
 * the actions allowed on it. Each level has its own objectFromData that builds a fresh Gson and
 * parses text straight into that class.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class AttendanceDetails extends BaseEntity{
    public Data data;

    /**
     * A new Gson is built on every call. A null or empty string gives null, and malformed JSON
     * makes Gson throw instead of returning a partly filled object.
     */
    public static AttendanceDetails objectFromData(String str) {

        return new Gson().fromJson(str, AttendanceDetails.class);
    }

    public static class Data {
        /**
         * if_delete : false
         * if_reject : false
         * if_agree : false
         * if_finish : false
         * if_finish_status : 可审核
         */
        public Approve approve;
        /**
         * Each entry is one review step. Gson keeps the JSON array order, so the list follows the
         * sequence the server sent.
         */
        public List<Steps> steps;
        /**
         * These four booleans stay false when their keys are missing, so an incomplete response
         * allows no action. if_finish_status is free text kept next to them.
         */
        public boolean if_delete;
        public boolean if_reject;
        public boolean if_agree;
        public boolean if_finish;
        public String if_finish_status;

        public Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        public static class Approve {
            public String agent_name;
            public String agent_avatar;
            public int agent_id;
            public String agent_org;
            public String approve_id;
            public String apply_content;
            public String apply_days;
            public String start_at;
            public String end_at;
            public String created_at;
            public String finished_at;
            public String status;
            public String approve_setting_name;

            public static Approve objectFromData(String str) {

                return new Gson().fromJson(str, Approve.class);
            }
        }

        public static class Steps {
            public String agent_org;
            public String operator_name;
            public String uniqid_code;
            public String status;
            public String node_name;
            public String content;
            public String created_at;
            public boolean can_finish;

            public static Steps objectFromData(String str) {

                return new Gson().fromJson(str, Steps.class);
            }
        }
    }
}
