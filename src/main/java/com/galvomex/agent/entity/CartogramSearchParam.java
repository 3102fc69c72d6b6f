/*
 * Chart query fields (task type, date window, org ids, agent id), with a factory that builds them
 * from JSON.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * 柱状图参数
 */

public class CartogramSearchParam {
    public String taskType;
    public String date_type;
    public String start_at;
    public String end_at;
    public List<String> org_id;
    public String agent_id;

    public static CartogramSearchParam objectFromData(String str) {

        // Creates a new Gson on each call; null or empty input returns null, and malformed JSON
        // throws JsonSyntaxException.
        return new Gson().fromJson(str, CartogramSearchParam.class);
    }
}
