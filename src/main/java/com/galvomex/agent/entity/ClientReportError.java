/*
 * Error report on a client record. setting_type and setting_state start as empty strings and
 * relation_type as "clients", so default Gson output includes them even when they are never set.
 */
package com.galvomex.agent.entity;

public class ClientReportError extends BaseParam {

    public int relation_id;

    public String type;// 错误类型和编辑设置类型，如果没有相关设置类型，则值为“其他”

    public String content;

    public String relation_uuid;

    public int agent_id;

    public boolean is_org;

    public String setting_type = "";// 系统中unability表的指定属性名称，如果没有该属性，则为“”

    public String setting_state = "";// 系统中unability表的指定属性值，如果没有该属性，则为“”

    public boolean setting_show;//系统中unability表是否开启了，开启了是true，没开启是false

    public String relation_type = "clients"; //固定为“clients”。
}
