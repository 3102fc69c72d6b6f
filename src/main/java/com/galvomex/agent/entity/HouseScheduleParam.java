/*
 * Fields for a dated entry tied to a source by both uuid and id.
 */
package com.galvomex.agent.entity;

public class HouseScheduleParam extends BaseParam {
    public String sponsor;//业务员uuid
    public String type;
    public String description;
    public String due_at;
    public String source_uuid;
    public int source_id;
}
