/*
 * Request parameters for a statistics query; if_has_leave_category starts as true unless the
 * caller clears it.
 */
package com.galvomex.agent.entity;

public class StatisticsParam extends BaseParam {

    public boolean if_has_leave_category = true;
    public String type;
    public String attendance_date;

}
