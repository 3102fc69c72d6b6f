/*
 * Follow-up record response nested two levels: the outer data is a DataBeanX page whose own data
 * list holds the entries. Paging comes from current_page and next_page_url on that inner page, not
 * from the outer object.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 跟进记录列表
 */
public class TrackRecorderBean extends BaseEntity {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * Page wrapper sitting between the response and the entries; getData on the response returns
     * this, and getData here returns the list.
     */
    public static class DataBeanX {
        private int current_page;
        /** 为空表示最后一页 */
        private String next_page_url;
        private List<DataBean> data;

        public int getCurrent_page() {
            return current_page;
        }

        public String getNext_page_url() {
            return next_page_url;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            /** 跟进类型，如 SK、DK、DH */
            private String type;
            /** ready、finished、invalid */
            private String status;
            /** sources 或 clients */
            private String sponsor;
            private String agent_org;
            private String photographer_org;
            private String datetime;
            private String description;
            /** 侧滑按钮文字，如 "有效"、"无效"、"反审" */
            private List<String> trace_button;
            /**
             * Public with no getter and may be null; its call_time is seconds as a string, unlike
             * the int call_time in BargainTrackListBean.
             */
            public CallRecordBean call_record;

            public int getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }

            public String getSponsor() {
                return sponsor;
            }

            public String getAgent_org() {
                return agent_org;
            }

            public String getPhotographer_org() {
                return photographer_org;
            }

            public String getDatetime() {
                return datetime;
            }

            public String getDescription() {
                return description;
            }

            public List<String> getTrace_button() {
                return trace_button;
            }

            public static class CallRecordBean {
                /** 通话时长（秒） */
                public String call_time;
            }
        }
    }
}
