package com.galvomex.agent.entity;

/**
 * 房源纠错提交参数
 */

public class HouseErrorParam extends BaseParam {
    /**
     * agent_id	:user12345
     * content	:这里是纠错内容，sdfsdfsdf
     * relation_id	:64542
     * relation_type	:sources
     * relation_uuid	:SOURCE-LYNN-X001
     * setting_state	:解圈
     * setting_type	:行政办
     * type	:削减租赁状态
     */

    public int agent_id;
    public String content;
    public boolean is_org;
    /**
     * relation_id is sent as text. relation_type stays "sources" unless a caller sets it.
     */
    public String relation_id;
    //表示修改类型
    public String relation_type = "sources";
    public String relation_uuid;
    //通知职总那个权限
    public String setting_type = "";
    /**
     * setting_type and setting_state start as empty strings, while the room, hall and toilet parts
     * start null.
     */
    public String setting_state = "";
    public String setting_state_room;
    public String setting_state_hall;
    public String setting_state_toilet;
    //增补修改,当这两个都为空,则不需要选择,1.type为空时，不需要纠错; 2.setting_type和setting_state都为空时，不需要再move_options(移位置)中展示这一项
    public boolean setting_show;
    public String type;
}
