/*
 * Adds string filter fields to those inherited from BaseListOrgParamer; each starts null until a
 * caller sets it.
 */
package com.galvomex.agent.entity;

/**
 * 带看列表筛选参数
 */
public class ScheduleSearchParam2 extends BaseListOrgParamer {

    /** schedule 带看机构、photographer 代看机构 */
    public String org_type;
    public String type;
    public String status;
    public String client_status;
    public String owner_status;
    public String date_type;
    public String date_type_min;
    public String date_type_max;
}
