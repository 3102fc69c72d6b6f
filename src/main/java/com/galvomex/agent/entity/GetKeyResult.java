/*
 * Holds two agent records, agent and agent_reverse, with identical fields, parsed from JSON by
 * objectFromData or any Gson call.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

/**
 * 封装返回的key
 */
public class GetKeyResult extends BaseEntity {

    /**
     * agent : {"id":1,"key_date":"2016-12-01","agent":"1542"}
     * agent_reverse : {"id":1,"key_date":"2016-12-01","agent":"8756"}
     */

    public Agent agent;
    /**
     * Same shape as agent but a separate class, so one cannot be assigned to the other without
     * conversion.
     */
    public AgentReverse agent_reverse;

    public static class Agent {
        /**
         * id : 1
         * key_date : 2016-12-01
         * agent : 1542
         */

        public String id;
        public String key_date;
        public String agent;
    }

    public static class AgentReverse {
        /**
         * id : 1
         * key_date : 2016-12-01
         * agent : 8756
         */

        public String id;
        public String key_date;
        public String agent;
    }

    /**
     * Uses a new Gson per call, and null input returns null.
     */
    public static GetKeyResult objectFromData(String str) {

        return new Gson().fromJson(str, GetKeyResult.class);
    }
}
