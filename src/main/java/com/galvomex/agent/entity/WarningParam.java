/*
 * Filter for warnings by type, status, and a start and end date.
 */
package com.galvomex.agent.entity;

public class WarningParam extends BaseParam {
    public String type;
    public String start_at;
    public String end_at;
    public String status;
}
