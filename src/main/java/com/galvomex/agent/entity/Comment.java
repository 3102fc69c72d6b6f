/*
 * Plain holder for one comment record with an overall float score and a Params object of ten float
 * fields.
 */
package com.galvomex.agent.entity;

public class Comment {

    public int id;
    /**
     * type and member_id are declared Object, so under Gson they take whatever the JSON holds: a
     * number such as 5 arrives as Double 5.0, a string as String, an object as a map.
     */
    public Object type;
    public String sponsor_type;
    public int sponsor_id;
    public String acceptor_type;
    public int acceptor_id;
    public Object member_id;
    public int trace_id;
    public String description;
    public float score;
    public String status;
    public Params params;
    public String created_at;
    public String updated_at;

    public static class Params {

        public float decoration;
        public float wide;
        public float traffic;
        public float timesense;
        public float daylighting;
        public float green;
        public float auxiliary_facility;
        public float internal_facility;
        public float compatibility;
        public float house_type;
    }
}
