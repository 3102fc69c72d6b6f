/*
 * Response holder nesting Data, which carries boolean switches, an int range, coordinate strings
 * and a FieldClick object under the key field_clock, beside a top-level pos_message string.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ClockConfigResult extends BaseEntity {

    public Data data;
    public String pos_message;

    public static class Data {

        public boolean if_clock;
        public boolean if_clock_time;
        public String if_clock_title;
        /**
         * clock_range is an int, so a fractional value in the JSON fails to parse.
         */
        public int clock_range;
        public boolean clock_used_range;
        public String pos_coy;
        public String pos_cox;
        public FieldClick field_clock;

        public static class FieldClick {

            public boolean if_field_clock;
            public String if_field_clock_title;
            public List<String> field_clock_type;
        }
    }
}
