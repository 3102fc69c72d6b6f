/*
 * Query filters for track records: counter, sponsor, agent, organization type, scope and ids,
 * company, status, trace statuses, date bounds and source or client ids. counter starts as "no" on
 * every new instance. clone uses super.clone(); on CloneNotSupportedException it prints the stack
 * trace and returns null.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 跟进记录查询参数
 */
public class TrackSearchParam extends BaseParam implements Cloneable {

    public String counter = "no";
    public String sponsor;
    public String agent_id;
    public String org_type;
    public String company_id;
    public String type;

    public String scope;
    public List<String> org_id;

    @Override
    public Object clone() {
        TrackSearchParam searchParam = null;
        try {
            searchParam = (TrackSearchParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return searchParam;
    }

    /**
     * 跟进记录状态
     */
    public String status;
    /**
     * A list, so several trace statuses can be sent in one query alongside the single status
     * string.
     */
    public List<String> source_trace_status;
    public String start_at;
    public String end_at;

    public String source_id;
    public String client_id;

}
