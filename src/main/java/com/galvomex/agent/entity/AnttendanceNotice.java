/*
 * Attendance notice value extending BaseEntity, built through one of two constructors.
 */
package com.galvomex.agent.entity;

public class AnttendanceNotice extends BaseEntity {
    public String type;
    public String time;
    public String status;
    public String begin;
    public String end;

    /**
     * Sets type, status, begin and end. time has no parameter here, so it stays null.
     */
    public AnttendanceNotice(String type,String status,  String begin, String end) {
        this.type = type;
        this.time = time;
        this.status = status;
        this.begin = begin;
        this.end = end;
    }
    /**
     * Leaves status, begin and end null.
     */
    public AnttendanceNotice(String type, String time) {
        this.type = type;
        this.time = time;
    }
}
