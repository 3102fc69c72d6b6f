/*
 * Public-field schedule entry: id is an int, while type, status and the due and created timestamps
 * are kept as strings.
 */
package com.galvomex.agent.entity;

/**
 * 带看日程列表项
 */
public class ScheduleInfo {

    public int id;
    /** DK 带看、SK 实勘 */
    public String type;
    public String type_name;
    public String status;
    public String agent;
    /** yyyy-MM-dd HH:mm:ss */
    public String due_at;
    public String created_at;
    public String description;
    public String summary;
}
