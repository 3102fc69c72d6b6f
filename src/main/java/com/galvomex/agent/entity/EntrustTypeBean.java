/*
 * Gson model with two lists of plain pairs: DataBean entries with key and name, and
 * OnlySearchTypesBean entries with key and value.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class EntrustTypeBean extends BaseEntity {

    public List<DataBean> data;
    public List<OnlySearchTypesBean> only_search_types;

    public static class DataBean {

        public String key;
        public String name;
    }

    public static class OnlySearchTypesBean {

        public String key;
        public String value;
    }
}
