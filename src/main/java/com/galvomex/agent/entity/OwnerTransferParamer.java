/*
 * Parameter object extending BaseParam with ids, a type name, and three lists of checked paper
 * strings.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class OwnerTransferParamer extends BaseParam {

    public int bargain_id;
    public int transfer_type_id;
    public String type_name;
    public List<String> client_checked_paper;
    public List<String> other_checked_paper;
    public List<String> owner_checked_paper;
    public int company_id;
    public String  approve_setting_id;



    /**
     * Parses JSON with a new Gson on each call; malformed JSON throws.
     */
    public static OwnerTransferParamer objectFromData(String str) {

        return new Gson().fromJson(str, OwnerTransferParamer.class);
    }
}
