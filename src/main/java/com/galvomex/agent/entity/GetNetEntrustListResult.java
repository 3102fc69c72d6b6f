/*
 * Models the paged JSON reply of net entrust records. Gson reads the data array into NetEntrust
 * items and meta into MetaBean, whose PaginationBean carries the page counters. Fields without
 * annotations match JSON keys by their own names under Gson's default naming.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取网委列表返回实体
 */
public class GetNetEntrustListResult extends BaseEntity {

    @SerializedName("data")
    public List<NetEntrust> netEntrustList;
    public MetaBean meta;

    public static class NetEntrust {
        public int id;
        public String type; // 委托类型
        public String arch_square;  // 建筑面积
        public String price;
        public String payment_first; // 首款
        public String door;
        public String released_at;
        public String user_district;
        public String user_name;
        public String status;

    }

    public static class MetaBean {
        /**
         * pagination : {"total":13,"count":13,"per_page":20,"current_page":1,"total_pages":1}
         */

        public PaginationBean pagination;

        /**
         * In the sample, 13 items at 20 per page fit on one page, so total_pages is 1 and count
         * equals total.
         */
        public static class PaginationBean {
            /**
             * total : 13
             * count : 13
             * per_page : 20
             * current_page : 1
             * total_pages : 1
             */

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }
}
