/*
 * Response entity whose data list holds entries with an id, a check flag and a url.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class HouseTypeBean extends BaseEntity {
    public List<DataBean> data;
    public static class DataBean {
        public int id;
        /**
         * Boxed, so it is null rather than false when the key is missing.
         */
        public Boolean isCheck;
        public String url;
    }
}
