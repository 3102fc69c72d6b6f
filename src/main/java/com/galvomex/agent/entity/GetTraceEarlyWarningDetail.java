/*
 * Gson target for one trace warning object under "data"; all its fields are strings.
 */
package com.galvomex.agent.entity;

public class GetTraceEarlyWarningDetail extends BaseEntity {

    /**
     * data : {"name":"带看","start_at":"2016-06-03","end_at":"2016-08-08","limit":5,"now_value":"13","all_value":"20","now":"65","if_show":true}
     * meta : {}
     */

    public Data data;

    /**
     * The sample's limit 5 arrives as "5", and its if_show key has no field here, so it is
     * dropped.
     */
    public static class Data {
        public String name;
        public String start_at;
        public String end_at;
        public String limit;
        public String now_value;
        public String all_value;
        public String now;
    }
}
