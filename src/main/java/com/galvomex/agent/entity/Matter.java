/*
 * Flat holder of display strings plus an int id and approve_id; unlike most of its siblings it
 * extends nothing.
 */
package com.galvomex.agent.entity;

public class Matter {

    public String avatar;
    public String approve_setting_name;
    public String title;
    public String org_name;
    public String start_time;
    public String end_time;
    public int id;
    public String status;
    public String created_at;
    public int approve_id;
}
