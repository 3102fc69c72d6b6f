/*
 * Holds string filter fields such as box_type, a start and end time and a keyword, and can be
 * rebuilt from JSON.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class InoutBoxParam extends BaseParam implements Serializable {
    public String box_type;
    public String start_at;
    public String end_at;
    public String type;
    public String status;
    public String keyword;
    public String relation_uuid;
    public String relation_type;

    /**
     * Parses with a new Gson on each call; keys missing from the JSON leave their fields null.
     */
    public static InoutBoxParam objectFromData(String str) {

        return new Gson().fromJson(str, InoutBoxParam.class);
    }

}
