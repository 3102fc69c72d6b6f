/*
 * Gson model of one page of messages, with pagination counts under meta.pagination.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ErrorMsgResult extends BaseEntity {

    public MetaBean meta;
    public List<DataBean> data;

    public static class MetaBean {

        public PaginationBean pagination;

        public static class PaginationBean {

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }

    public static class DataBean {

        /**
         * id is a String while relation_id and list_id are ints. A numeric JSON id is still
         * accepted and kept as text, so 42 becomes "42".
         */
        public String id;
        public int list_id;
        public String list_name;
        public String content;
        public String relation_type;
        public int relation_id;
        public String if_read;
        public String created_at;
        public String receiver_name;
        public String sender_name;
    }
}
