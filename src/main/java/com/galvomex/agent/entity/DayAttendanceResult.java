/*
 * Response bean with Meta and a Data object holding two lists: clock entries of type Attendance
 * and Approve entries.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class DayAttendanceResult extends BaseEntity {

    public Meta meta;
    public Data data;

    public static class Data {
        public List<Attendance> clock;
        public List<Approve> approve;
    }

    public static class Approve {

        public String approve_setting_name;
        /**
         * apply_days is a double, so fractional values such as 0.5 parse without loss.
         */
        public double apply_days;
        public String start_time;
        public String end_time;
        public String approve_id;
        public String status;//审批状态
    }
}
