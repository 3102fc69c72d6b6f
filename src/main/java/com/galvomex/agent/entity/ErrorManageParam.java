/*
 * Request filter extending BaseParam with status, type, organisation, date-range, member and uuid
 * criteria.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ErrorManageParam extends BaseParam {

    public String status;
    public String relation_type, type, agent_id;
    public List<String> cross_org_name, org_ids;
    public String start_date, end_date;
    public String member;
    /**
     * Starts as "created_at" until a caller overwrites it.
     */
    public String time_type = "created_at";
    public String uuid_type;
    public String uuid;
}
