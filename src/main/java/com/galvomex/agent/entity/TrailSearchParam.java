/*
 * Query parameters for searching trails: a start date, three period flags, agent ids, and sponsor
 * and trace type filters.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class TrailSearchParam extends BaseParam {
    public String start_at;
    public boolean current_week;
    public boolean current_month;
    public boolean current_quarter;
    public List<String> agent_id;

    public String sponsor_type;
    public String trace_type;

}
