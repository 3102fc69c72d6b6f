/*
 * Detail holder parsed from JSON with Gson: KeyInfo wraps one Data object, which carries nested
 * permission flags and a list of picture links. Each objectFromData builds a fresh Gson and maps
 * JSON keys to fields of the same name.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * 钥匙管理详情的实体
 */

public class KeyInfo extends BaseEntity {
    public Data data;

    /**
     * Parses a whole response string into KeyInfo, while Data.objectFromData parses only the inner
     * object. Gson ignores keys with no matching field, and fields whose keys are missing keep
     * their defaults.
     */
    public static KeyInfo objectFromData(String str) {

        return new Gson().fromJson(str, KeyInfo.class);
    }

    public static class Data {
        public int id;
        public int source_id;
        public String source_uuid;
        public String key_number;
        public String status;
        public int key_store_id;
        public String key_date;
        public String cupboard_number;
        public String agent_id;
        public String agent_org;
        public String agent_org_reverse;
        public String org_id;
        public String remark;
        /**
         * Stays null if the JSON has no permission object, so reading if_edit needs a null check
         * first.
         */
        public Permission permission;
        public String store_org_reverse;
        public String store_org;
        public List<PicLinks> pic_links;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        public static class Permission {
            public boolean if_edit;
        }

        public static class PicLinks {
            public String url;
            public String id;
            /**
             * Gson fills this from a key literally named isNew, unlike the snake_case keys around
             * it.
             */
            public boolean isNew;
            /**
             * 上传成功之后获得的图片名字
             */
            public String name;
        }
    }
}
