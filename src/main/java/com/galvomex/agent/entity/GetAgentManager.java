/*
 * Gson model with a list of Agent records. It also nests an Agents type that holds a full agent
 * profile and can be parsed on its own through its objectFromData.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class GetAgentManager extends BaseEntity {

    /**
     * Elements are the package's Agent type, not the nested Agents class below.
     */
    public List<Agent> agents;

    public static GetAgentManager objectFromData(String str) {
        return new Gson().fromJson(str, GetAgentManager.class);
    }

    public static class Agents extends BaseObject {

        public int id;
        public String url;
        public String name;
        public String id_card;
        public String mobile;
        public String birthday;
        public int head_office_id;
        public int business_id;
        public String intro;
        public String status;
        public String device_id;
        public int look_amount;
        public int check_amount;
        public int deal_amount;
        public int bargain_amount;
        public int role_id;
        public int role_layer_id;
        public int city_id;
        public String worked_at;
        public int comments_sent;
        public String star;
        /**
         * A JSON string here is read with Boolean.parseBoolean, so "1" becomes false. A JSON
         * number makes fromJson throw.
         */
        public boolean approval_status;
        public String created_at;
        public String updated_at;
        public String avatar;

        public static Agents objectFromData(String str) {
            return new Gson().fromJson(str, Agents.class);
        }
    }
}
