/*
 * Holds a list of per-day entries, each a day and status string, plus meta.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class AttendanceCalendar extends BaseEntity {
    public List<Data> data;
    public Meta meta;

    public static class Data {
        /**
         * day : 1
         * status : weekend
         */

        public int id;
        public String day;
        public String status;
    }
}
