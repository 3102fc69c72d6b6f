/*
 * Log response holding a list of entries, each with the agent's name, update time, remark and
 * status, all kept as strings exactly as received.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 委托操作日志
 */
public class EntrustLogBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String agent_name;
        private String updated_at;
        private String remark;
        /**
         * A plain string; no set of values is enforced here.
         */
        private String status;

        public String getAgent_name() {
            return agent_name;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }
    }
}
