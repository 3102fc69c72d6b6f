/*
 * Response holding a list of entries, each with a string key, plan, value and status.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetEarlyWarningResult extends BaseEntity {

    public List<Data> data;

    public static class Data {
        public String key;
        public String plan;
        public String value;
        public String status;
    }
}
