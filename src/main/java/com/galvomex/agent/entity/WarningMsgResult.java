/*
 * Paged list of warning messages. data holds each message with its read flag, sender, receiver,
 * related record and content. meta.pagination reports totals, page size and the current page.
 * if_read and the ids are strings, not booleans or numbers.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class WarningMsgResult extends BaseEntity {

    public MetaBean meta;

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
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String if_read;
        public String receiver_name;
        public String sender_name;
        public String relation_type;
        public String relation_id;
        public String list_name;
        public String list_id;
        public String content;
        public String type;
        public String created_at;
    }
}
