/*
 * Settings response parsed by Gson: several lists of key/value OnlyType pairs, a list of key/name
 * Data pairs, plain key_type strings and flag objects. The decorate, only_types and
 * only_search_types lists all share the OnlyType shape.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class KeySetting extends BaseEntity {

    public List<OnlyType> decorate;
    public List<OnlyType> only_types;
    public List<OnlyType> only_search_types;
    public List<Data> data;
    public List<String> key_type;
    public boolean if_only;
    /**
     * Holds separate sale and rent strings under the edit_only_agent key.
     */
    public Newonly edit_only_agent;
    public ViewOrg view_org;

    public static KeySetting objectFromData(String str) {

        return new Gson().fromJson(str, KeySetting.class);
    }

    public static class OnlyType {
        public String key;
        public String value;

        public static OnlyType objectFromData(String str) {

            return new Gson().fromJson(str, OnlyType.class);
        }
    }

    public static class Newonly {
        public String sale;
        public String rent;
    }

    /**
     * Read from view_org; org_ids stays null when that key is absent.
     */
    public static class ViewOrg {
        public List<String> org_ids;
        public String org_name;
        public boolean if_agent;
    }

    public static class Data {
        public String key;
        public String name;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }
    }
}
