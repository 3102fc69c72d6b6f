/*
 * Gson parameters for a leave or time request, all held as strings.
 */
package com.galvomex.agent.entity;

public class ApplyTime  extends BaseParam {
    public String approve_setting_name;
    public String start_time;
    public String end_time;
    public String apply_content;
    public String apply_days;
    public String approve_setting_id;
}
