/*
 * Request fields for checking a house source. Each location level, from community down to door, is
 * sent both as a name and as an id. These are followed by owner contact details, coordinates,
 * type, sex, total floor count and house plan, all as strings.
 */
package com.galvomex.agent.entity;

public class VerifyHouseSource extends BaseParam {
    public String community_name;
    public String community_id;
    public String ridgepole_name;
    public String ridgepole_id;
    public String unity_name;
    public String unity_id;
    public String floor_name;
    public String floor_id;
    public String door_name;
    public String door_id;
    public String owner_name;
    public String laiyuan;
    public String relation;
    public String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    public String mobile;
    public String main_num3;
    public String type;
    public String sex;
    public String total_floor;
    public String house_plan;
}
