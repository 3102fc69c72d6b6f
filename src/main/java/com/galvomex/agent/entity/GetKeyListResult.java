/*
 * Holds a paged list of key records. meta.pagination gives the counts and the next-page link, and
 * data holds the records, each with its source, permission flags and photos. Gson fills all nested
 * types by public field name, and no class here has an objectFromData helper.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 获取钥匙列表结果
 */
public class GetKeyListResult extends BaseEntity {

    public MetaBean meta;
    public List<DataBean> data;

    public static class MetaBean {
        /**
         * pagination : {"total":55,"count":51,"per_page":51,"current_page":1,"total_pages":2,"links":{}}
         */

        public PaginationBean pagination;

        /**
         * With total 55 and per_page 51, total_pages is 2; page 1 returns count 51, leaving 4
         * records for page 2.
         */
        public static class PaginationBean {
            /**
             * total : 55
             * count : 51
             * per_page : 51
             * current_page : 1
             * total_pages : 2
             * links : {"next":"{baseUrl}/api/v2/source-keys?page=2&page_size=10&sort=key_date,desc"}
             */

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
            public LinksBean links;

            public static class LinksBean {
                public String next;
            }
        }
    }

    public static class DataBean {

        public int id;
        public String org_name;
        public String org_store;
        public String cupboard_number;
        public String approve_status;
        public String note;
        public String key_date;
        public String status;
        public   String created_at;
        public  String agent_name;
        public SourceBean source;
        /**
         * Declared as Object, so Gson stores whatever JSON type arrives: a string, a Double for
         * numbers, a map for objects, or null.
         */
        public  Object uuid;
        public PermissionBean permission;
        public List<PicsBean> pics;
        /**
         * Only id, uuid and title are read; Gson ignores any other keys in the source object.
         */
        public static class SourceBean {

            public int id;
            public String uuid;
            public String title;

            }

        public static class PermissionBean {
            /**
             * if_edit : false
             * if_operate : false
             * if_approve : false
             * if_reject : false
             * if_delete : false
             */

            public boolean if_edit;
            public boolean if_operate;
            public boolean if_approve;
            public boolean if_reject;
            public boolean if_delete;

            }

        public static class PicsBean {

            public int id;
            public int source_id;
            public String source_uuid;
            public int source_key_id;
            public String status;
            public String img_name;
            public String img_url;
            public String description;
            public int agent_id;
            public String uploaded_at;
            public String created_at;
            public String updated_at;
            /**
             * deleted_at and isNew are typed Object and receive Gson's generic value for whatever
             * JSON they hold.
             */
            public Object deleted_at;
            public Object isNew;

        }
    }
}
