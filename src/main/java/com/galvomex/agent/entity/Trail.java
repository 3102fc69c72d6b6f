/*
 * Serializable record of one trail entry. It holds identifiers for the sponsor and agent, plus a
 * nested Sponsor with the entry's text, coordinates and trace positions. Every nested class is
 * also Serializable, so a whole Trail can be passed as one serialized object.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;
import java.util.List;

public class Trail implements Serializable {

    public int id;
    public String category;
    public int sponsor_id;
    public String sponsor_uuid;
    public String sponsor_type;
    public int agent_id;
    public String come_from;
    public String org_name;
    public String reverse_org_name;
    public Sponsor sponsor;

    public static class Sponsor implements Serializable {

        public String date;
        public String title;
        public String summary;
        public String sponsor_pos_coy;
        public String sponsor_pos_cox;
        public String address;
        public String description;
        public String trace_summary;
        public String trace_type;

        public String type_name;
        public String type;
        public String schedule_summary;

        /**
         * One point of a trace. Its coordinates are stored as strings, so callers must parse them
         * before any numeric use.
         */
        public static class TracePosition implements Serializable {
            public String community_pos_cox;
            public String community_pos_coy;
        }

        public List<TracePosition> trace_pos;
    }
}
