/*
 * Query parameters for a notice or approval search, built on BaseParam. The no-arg constructor
 * sets default flags, and objectFromData rebuilds an instance from JSON text.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class AttendanceNoticeParam extends BaseParam implements Serializable{
    public String keyword;
    public String relation_type;
    public String relation_uuid;
    public String start_at;
    public String end_at;
    public String sponsor;
    public String box_type;
    public String type;
    public String approve_type;
    public boolean if_approve;
    public boolean if_attendance;
    public boolean if_basic_salary;
    public boolean if_commission_salary;
    public String status;

    public AttendanceNoticeParam(){
        // Gson uses this no-arg constructor, so JSON that omits if_approve or if_attendance still
        // leaves them true. The two salary flags stay false.
        if_approve = true;
        if_attendance = true;
        if_basic_salary = false;
        if_commission_salary = false;
    }

    public static AttendanceNoticeParam objectFromData(String str) {

        return new Gson().fromJson(str, AttendanceNoticeParam.class);
    }

}
