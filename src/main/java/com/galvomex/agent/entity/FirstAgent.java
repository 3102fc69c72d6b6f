/*
 * Response holding one Data object with public fields; to_today and ratio arrive as strings, so
 * any arithmetic on them needs parsing first.
 */
package com.galvomex.agent.entity;

/**
 * 成交的首录人及分成比例
 */
public class FirstAgent extends BaseEntity {

    public Data data;

    public static class Data {
        public String agent_id;
        public String agent_name;
        public String org_id;
        public String created_at;
        /** 至今天数 */
        public String to_today;
        /** 比例是否锁定不可修改 */
        public boolean if_lock_ratio;
        public String ratio;
    }
}
