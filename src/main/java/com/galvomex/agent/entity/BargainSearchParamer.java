/*
 * Search filter parameters for bargains, built on BaseParam. It combines single-value string
 * filters, multi-select string lists and two flags, and objectFromData rebuilds an instance from
 * JSON text.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class BargainSearchParamer extends BaseParam {
    /*
    "bargain_file" : "",
    "code" : "",
    "come_from" : "",
    "date_type_min" : "",
    "types" : [],
    "uuid" : "",
    "date_type" : "sign_at",
    "status" : [],
    "org_id" : [],
    "date_type_max" : "",
    "bargain_area" : "",
    "type" : "buy",
    "is_commission" : false,
    "sponsor_type" : "agent",
    "only_type" : "only",
    "bargain_type" : "",
    "warrant_status" : ""

    */

    public String bargain_file;
    public String code;
    public String come_from;
    public String date_type_min;
    public String date_type_max;
    public List<String> types;
    public String uuid;
    public String date_type;
    /**
     * List-valued filters stay null unless set. Gson also leaves them null when the JSON omits
     * them, so check for null before adding to them.
     */
    public List<String> status;
    public List<String> org_id;
    public String agent_id;
    public String bargain_area;
    public String type;
    public String sponsor_type;
    public String sponsor_value;
    public String only_type;
    public String bargain_type;
    public String warrant_status;
    public String community_id;
    //是否是再次搜索
    public boolean is_change;
    //是否是佣金交易
    public boolean is_commission;


    /**
     * A new Gson is built on each call. Null or empty input gives null, and boolean keys the JSON
     * omits stay false.
     */
    public static BargainSearchParamer objectFromData(String str) {

        return new Gson().fromJson(str, BargainSearchParamer.class);
    }
}
