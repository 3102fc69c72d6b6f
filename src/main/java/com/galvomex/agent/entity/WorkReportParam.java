/*
 * Query for work reports by date range, date type, status, org ids and agent.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class WorkReportParam {
    public String start_at;
    public String end_at;
    public List<String> org_id;
    public String agent_id;
    public String date_type;
    public String status;
}
