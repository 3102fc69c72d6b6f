package com.galvomex.agent.entity;

/**
 * Gson fills these fields by name, so each snake_case field must match its JSON key exactly; keys
 * missing from a response leave null, 0 or false.
 */
public class Attendance {
    /**
     * id : 10
     * title : 上班
     * sub_title : 09:39
     * clock_status : 1
     * clock_type : normal
     * clock_time : 09:39:00
     * if_show_clock : true
     * new_clock_status : 0
     * approve : {"approve_id":"ASS2018032235818","status":"0","created_at":"2018-03-22 16:35:41"}
     * if_reapply : true
     * on_and_off_time : 09:00-18:00
     * tags : {"can_reclock":true,"approve_status":"等待审批"}
     */

    public int id;
    public String title;
    public String sub_title;
    /**
     * Status values arrive as text such as "1" or "0"; compare them with equals, not numerically.
     */
    public String clock_status;
    public String clock_type;
    public String clock_time;
    public String clock_address;
    public boolean if_show_clock;
    public String new_clock_status;
    public ClockLog clock_log;
    public Approve approve;
    public boolean if_reapply;
    public String on_and_off_time;
    public Tags tags;

    public static class ClockLog {
        /**
         * old_data : [10:40] 上班打卡[迟到] - 深圳市福田区",
         * new_data : [09:00] 上班打卡[迟到] - 深圳市福田区"
         */

        public String handle;
        public String old_data;
        public String new_data;
    }

    public static class Approve {
        /**
         * approve_id : ASS2018032235818
         * status : 0
         * created_at : 2018-03-22 16:35:41
         */

        public String approve_id;
        public String status;
        public String created_at;
    }

    public static class Tags {
        /**
         * can_reclock : true
         * approve_status : 等待审批
         */

        public boolean can_reclock;
        public String approve_status;
    }
}
