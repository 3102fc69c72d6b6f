/*
 * Response whose Data holds the enable flag and a Config; Config is declared beside Data rather
 * than inside it, and carries notice_message and code_expire as strings.
 */
package com.galvomex.agent.entity;

/**
 * 开盘是否需要业主验证码
 */
public class HouseStatusCheckResult extends BaseEntity {

    public Data data;

    public static class Data {
        private boolean enable;
        private Config config;

        public boolean isEnable() {
            return enable;
        }

        public Config getConfig() {
            // Returns null when the response carried no config, so check it before reading the
            // notice or expiry text.
            return config;
        }
    }

    public static class Config {
        private String notice_message;
        /** 验证码有效期说明 */
        private String code_expire;

        public String getNotice_message() {
            return notice_message;
        }

        public String getCode_expire() {
            return code_expire;
        }
    }
}
