/*
 * Plain message holder with public fields; created_at is an object wrapping a date string rather
 * than a flat string.
 */
package com.galvomex.agent.entity;

/**
 * 极光推送的message实体
 */

public class JPushMessage {

    public int id;
    public String content;
    public CreatedAt created_at;
    public String type;
    public String if_read;
    public String sender_name;
    public String approve_type;
    public String warning_type;
    public String warning_type_class;
    public String relation_type;
    public int relation_id;

    /**
     * Non-static inner class, so constructing it in Java code needs an enclosing JPushMessage
     * instance.
     */
    public class CreatedAt {
        public String date;
    }

}
