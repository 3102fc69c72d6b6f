package com.galvomex.agent.entity;

import java.util.List;

/**
 * Gson model of a commission or demand assignee.
 */
public class AssignersBean22 {
    public int id;
    public int client_id;
    public int agent_id;
    public String ratio;
    public String note;
    public String created_at;
    public String updated_at;
    public String commission;
    public String bargain_id;
    public String category;
    public String type;
    public String status;
    public String to_today;
    public boolean if_edit;
    public boolean if_delete;
    public String agent_name;
    public String org_name;
    /**
     * A list of strings, so the JSON must give an array here.
     */
    public List<String> org_id;
    public int source_id;
    // 是否已查看
    public boolean is_joined;
    // 是否已查看提成弹框
    public boolean is_joined_assign;
}
