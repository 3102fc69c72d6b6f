/*
 * Record bean holding ids, org and agent fields, type and status strings, dates kept as strings, a
 * list of OnlyLink items, and nested Source, Permission and Agent objects.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class EntrustMoney extends BaseEntity {

    public int id;
    public String company_id;// 公司

    public String org_id;//部门
    public String org_name;
    public int agent_id;
    public String type;  /*所属类型 委托客源（client）or委托房源（source）大分类*/
    public String status;

    public String expire_date;//失效时间

    public String only_money;//委托定金
    public String sign_date; // 签约时间
    public String note;// 签约说明 说明
    public String decorate_status;
    public String decorate_end_at;//截止日期
    public String decorate_start_at;

    public Source source;//获取房源编号和id
    public List<OnlyLink> only_link;
    public String is_only;
    /**
     * Permission bundles four boolean action flags, false unless set, with edit_only_agent, an
     * Agent holding sale and rent strings.
     */
    public Permission permission;//独家权限

    /**
     * last_days is a string, so any arithmetic on it needs parsing first.
     */
    public String last_days;// 剩余天数
    public String only_date;//委托独家开始时间
    public String only_type;
    public String create_date;

    public static class Source {
        public int id;
        public String title;
        public String uuid;
    }

    public static class Permission {
        public Agent edit_only_agent;
        public boolean if_edit;
        public boolean if_delete;
        public boolean if_approve;
        public boolean if_reject;
    }

    public static class Agent {
        public String sale;
        public String rent;
    }
}
