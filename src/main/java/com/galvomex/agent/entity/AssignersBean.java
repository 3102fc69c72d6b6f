package com.galvomex.agent.entity;

public class AssignersBean {
    /**
     * {
     * "id": 23,
     * "client_id": 5,
     * "bargain_id": "703",
     * "category": "bargain",
     * "agent_id": 3277,
     * "commission": "55",
     * "note": "commission",
     * "created_at": "2016-10-08 11:17:59",
     * "updated_at": "2016-10-08 11:17:59"
     * },
     * <p/>
     * "id": 15,
     * "client_id": 2,
     * "bargain_id": null,
     * "category": "demand",
     * "agent_id": 4297,
     * "type": null,
     * "status": null,
     * "ratio": null,
     * "note": "去惜",
     * "to_today": "语言",
     * "created_at": "2016-10-05 12:47:25",
     * "updated_at": "2016-10-05 12:47:25"
     * }
     */
    public int id;
    public int client_id;
    public int agent_id;
    public String ratio;
    public String note;
    public String created_at;
    public String updated_at;
    public String commission;
    /**
     * A String that may be null; the samples show "703" and null.
     */
    public String bargain_id;
    public String category;
    /**
     * These default to "" when built with new; a JSON null, as in the second sample, still sets
     * them to null.
     */
    public String type = "";
    public String status = "";
    public String to_today;
    public boolean if_edit;
    public boolean if_delete;
    public String agent_name;
    public String org_name;
    public String org_id;
    public int source_id;
    // 是否已查看
    public boolean is_joined;
    // 是否已查看提成弹框
    public boolean is_joined_assign;
}
