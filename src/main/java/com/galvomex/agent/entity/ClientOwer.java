/*
 * Owner query that adds org ids and an agent id to BaseParam; the private from_pipe starts as
 * "erp_app", and only JSON passed to objectFromData that carries that key replaces it.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class ClientOwer extends BaseParam {

    public List<String> org_id;

    public String agent_id;

    private String from_pipe = "erp_app";

    public static ClientOwer objectFromData(String str) {

        return new Gson().fromJson(str, ClientOwer.class);
    }
}
