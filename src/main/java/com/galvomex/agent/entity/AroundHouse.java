/*
 * Gson result listing nearby properties with their location and geohash.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class AroundHouse extends BaseEntity{

    public List<DataBean> data;

    /**
     * Coordinates and ids are strings.
     */
    public static class DataBean {
        public int id;
        public String url;
        public String title;
        public String address;
        public String pos_cox;
        public String pos_coy;
        public String geohash;
        // 是否选中
        public Boolean isChecked;
        public String community_id;
    }

}
