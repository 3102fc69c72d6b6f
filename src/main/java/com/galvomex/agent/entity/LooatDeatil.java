/*
 * Detail response parsed into nested beans: DataBean holds the record, ButtonsBean a set of
 * boolean flags, and LogBean a list of log entries, each with its own LinkBean list. That nested
 * LinkBean is a separate type from the top-level LinkBean in this package; inside LogBean the name
 * refers to the nested one.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 带看跟进的实体
 */

public class LooatDeatil extends BaseEntity {

    public DataBean data;

    public static class DataBean {

        public String look_agent_name_full;
        /**
         * The int ids fall back to 0, not null, when unset.
         */
        public int client_id;
        public int community_id;
        public String community_name;
        public String client_name;
        public String client_gender;
        public String new_look_at;
        public String place;
        public String remark;
        public String created_at;
        public int id;
        public String status;
        public ButtonsBean buttons;
        /**
         * Entries keep their list order; null when unset.
         */
        public List<LogBean> log;
        public String out_num;
        public String need_car;
        public String client_avatar;
        public String client_city;
        public String client_agent_name_full;

        /**
         * Every flag is false when it is not set.
         */
        public static class ButtonsBean {

            public boolean if_delete;
            public boolean if_upload;
            public boolean if_accept;
            public boolean if_approve;
            public boolean if_cancel_accept;
            public boolean if_cancel_approve;
            public boolean if_clock;
        }

        public static class LogBean {

            public String agent_name;
            public String content;
            public String created_at;
            public String remarks;
            public String type;
            public String clock_address;
            public String new_look_at;
            public List<LinkBean> link;

            public static class LinkBean {

                public String link;
                public String name;
            }
        }
    }
}
