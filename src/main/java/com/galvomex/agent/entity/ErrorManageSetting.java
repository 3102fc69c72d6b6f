/*
 * Gson model of a keyed list in which each key holds titled groups of type strings.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ErrorManageSetting extends BaseEntity {

    public List<Data> data;

    public static class Data {
        public String key;
        public List<Value> value;

        public static class Value {
            public String title;
            public List<String> types;
        }
    }
}
