/*
 * Reads data.assigners into Assigners entries; data stays null when the reply has no data object.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetOpenPersonResult extends BaseEntity{

    public Data data;

    public static class Data {

        public List<Assigners> assigners;

        public static class Assigners {
            public int id;
            public String org_name;
            public String category;
            public String agent_name;
        }
    }
}
