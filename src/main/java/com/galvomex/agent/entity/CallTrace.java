/*
 * Follow-up record request on a target named by toable_type and toable_id, with sponsor
 * coordinates, address, description and call-authentication ids.
 */
package com.galvomex.agent.entity;

public class CallTrace extends BaseParam{

    public String toable_type;
    public String toable_id;
    public String type; // phone,gps,offline_message,call
    public String sponsor_pos_coy;
    public String sponsor_pos_cox;
    public String sponsor_address;
    public String description;
    public String orderId; // 鉴权订单号 type为call时候用于鉴权和获取callSid
    public String callSid; // agora标识 唯一性
}
