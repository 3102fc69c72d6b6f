/*
 * Key operation parameter of four strings; objectFromData rebuilds it from JSON with a new Gson
 * instance.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

public class OperateKeyParamer {
    public String status;
    public String subscriber;
    public String remark;

    public String source_key_id;

    public static OperateKeyParamer objectFromData(String str) {

        return new Gson().fromJson(str, OperateKeyParamer.class);
    }
}
