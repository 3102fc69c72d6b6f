/*
 * Gson target for task warning rows read from the "data" array.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetTaskEarlyWarningDetail extends BaseEntity {

    /**
     * start_at : 2016-08-08
     * end_at : 2016-08-08
     * limit : 4
     * now : 5
     * plan : 6
     * complete_rate : 0
     * remain : 7
     */

    public List<Data> data;

    /**
     * Every field is a String, so numeric JSON values arrive as text: the sample's limit 4 becomes
     * "4".
     */
    public static class Data {
        public String start_at;
        public String end_at;
        public String limit;
        public String now;
        public String plan;
        public String complete_rate;
        public String remain;
    }
}
