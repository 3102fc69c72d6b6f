/*
 * Request filter that adds status, type and a start_at/end_at range to BaseParam.
 */
package com.galvomex.agent.entity;

public class EntrustmentParams extends BaseParam {

    public String status;
    public String start_at;
    public String end_at;
    public String type;
}
