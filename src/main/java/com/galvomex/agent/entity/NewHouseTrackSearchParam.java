/*
 * Search parameter with loupan, time_type and a start_at/end_at range, all as strings.
 */
package com.galvomex.agent.entity;

public class NewHouseTrackSearchParam extends BaseParam {
    public String loupan;
    public String time_type;
    public String start_at;
    public String end_at;
}
