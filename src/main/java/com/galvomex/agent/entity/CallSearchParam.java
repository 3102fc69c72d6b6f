/*
 * Call search request that adds a category, an org or agent filter, and a start_at/end_at window
 * to BaseParam's device fields.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * agent_id，来自经纪人id，org和agent_id只传一个字段（org：机构ID）
 */
public class CallSearchParam extends BaseParam{

    //secondary_hand 是二手 new_house 是新房
    public List<String> org_id;
    public String category;
    public String agent_id;
    public String start_at;
    public String end_at;
}
