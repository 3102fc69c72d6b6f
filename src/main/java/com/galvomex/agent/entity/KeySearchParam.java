/*
 * Search filter holder with string filters and an org_id list; objectFromData rebuilds one from
 * JSON using a new Gson instance. Unlike the BaseParam types, it extends nothing.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class KeySearchParam {
    public String agent_id;
    public String uuid;
    public String type_uuid;
    public List<String> org_id;
    public String approve_status;
    public String status;
    public String date_type;
    public String start_at;
    public String end_at;

    public static KeySearchParam objectFromData(String str) {

        return new Gson().fromJson(str, KeySearchParam.class);
    }
}
