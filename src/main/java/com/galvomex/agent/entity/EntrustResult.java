/*
 * Gson JSON model of one record with nested permission flags, a source reference and a list of
 * linked attachment entries. Each nested class has its own objectFromData, which builds a fresh
 * Gson and maps JSON keys directly onto the snake_case field names. A parser can therefore start
 * from the whole payload or from any inner fragment. Keys missing from the JSON leave fields at
 * Java defaults: 0, false or null.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class EntrustResult extends BaseEntity {

    public Data data;

    /**
     * Returns null when str is null. Malformed JSON makes fromJson throw a JsonSyntaxException
     * instead of returning a partial object.
     */
    public static EntrustResult objectFromData(String str) {
        return new Gson().fromJson(str, EntrustResult.class);
    }

    public static class Data {

        public int id;
        public String org_name;
        public int agent_id;
        public String uuid;
        public String note;
        public Permission permission;
        public SourceBean source;
        public String status;
        public String sign_date;
        public int is_only;
        public int last_days;
        public String only_money;
        public String only_date;
        public String create_date;
        public String expire_date;
        public List<OnlyLink> only_link;

        public static Data objectFromData(String str) {
            return new Gson().fromJson(str, Data.class);
        }

        public static class SourceBean {

            public int id;
            public String uuid;
            public String title;

            public static SourceBean objectFromData(String str) {
                return new Gson().fromJson(str, SourceBean.class);
            }
        }

        public static class Permission {

            /**
             * When the permission object is present but one of its keys is missing, that flag
             * stays false. When the whole permission block is missing, the permission field itself
             * is null.
             */
            public boolean if_reject;
            public boolean if_delete;
            public boolean if_edit;
            public boolean if_approve;

            public static Permission objectFromData(String str) {
                return new Gson().fromJson(str, Permission.class);
            }
        }

        public static class OnlyLink {

            public String created_at;
            public int id;
            public int source_only_id;
            public String source_uuid;
            public String type;
            public int status;
            public int is_only;
            public int agent_id;
            public String uploaded_at;
            public String updated_at;
            public String img_url;
            public String img_name;
            public int source_id;
            /**
             * Declared as Object, so Gson fills it with its generic types: null for JSON null, a
             * String, a Double for any number, or a map or list for nested values.
             */
            public Object deleted_at;
            public int isNew;

            public static OnlyLink objectFromData(String str) {
                return new Gson().fromJson(str, OnlyLink.class);
            }
        }
    }
}
