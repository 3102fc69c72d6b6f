/*
 * Parses JSON into a DueAt whose due_at holds a date string, an int timezone_type and a timezone
 * string.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

public class DueAt extends BaseEntity {

    public DueAtBean due_at;

    /**
     * Creates a new Gson per call; malformed input throws JsonSyntaxException and null input
     * returns null.
     */
    public static DueAt objectFromData(String str) {

        return new Gson().fromJson(str, DueAt.class);
    }

    public static class DueAtBean {
        public String date;
        public int timezone_type;
        public String timezone;

        public static DueAtBean objectFromData(String str) {

            return new Gson().fromJson(str, DueAtBean.class);
        }
    }
}
