/*
 * Gson wrapper around one agent's detail data. objectFromData exists at three levels, so a caller
 * can parse the whole reply, just data, or just worked_at, each with a fresh Gson.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

public class AgentDetails extends BaseEntity {


    /**
     * avatar :
     * role :
     * star :
     * mobile :
     * org :
     * worked_years : 0
     * id : 46480
     * name : 0611
     * org_list :
     * position :
     * worked_at : {"timezone_type":3,"timezone":"Asia/Shanghai","date":"1970-01-01 00:00:00.000000"}
     */

    public Data data;


    /**
     * Parses the full reply; a malformed string throws JsonSyntaxException.
     */
    public static AgentDetails objectFromData(String str) {

        return new Gson().fromJson(str, AgentDetails.class);
    }


    public static class Data {
        public String avatar;
        public String role;
        public String star;
        public String mobile;
        public String org;
        public int worked_years;
        public int id;
        public String name;
        public String org_list;
        public String position;
        /**
         * An object with timezone_type, timezone and a date string, not a plain date.
         */
        public WorkedAt worked_at;
        public String weixin;

        /**
         * Use this when the caller already holds only the inner data JSON.
         */
        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }
        /**
         * The date stays a string, for example "yyyy-MM-dd HH:mm:ss.ffffff".
         */
        public static class WorkedAt {
            public int timezone_type;
            public String timezone;
            public String date;

            public static WorkedAt objectFromData(String str) {

                return new Gson().fromJson(str, WorkedAt.class);
            }

        }

    }


}
