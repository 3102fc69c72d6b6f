/*
 * Gson data holder for a call record. The private from_pipe, preset to "erp_app", is still written
 * by Gson, which serializes all non-transient fields.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

public class AddCall extends BaseParam {


    /**
     * isadd : 1
     * client_phone_id : 1
     * if_change_phone : false
     * phone_gender : female
     * phone_name : name
     * phone_attr :
     * from_pipe : erp_app
     */
    private String from_pipe = "erp_app";
    public String isadd;
    public String client_phone_id;
    /**
     * A primitive, so it defaults to false and is always present in the JSON.
     */
    public boolean if_change_phone;
    public String phone_gender;
    public String phone;
    public String weixin;
    public String phone_name;
    public String phone_attr;

    /**
     * Builds a new Gson on each call; a malformed string throws JsonSyntaxException.
     */
    public static AddCall objectFromData(String str) {

        return new Gson().fromJson(str, AddCall.class);
    }



}
