/*
 * Parses a list of settings entries, each an id, a display name and an input type such as
 * "select".
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class AttendanceSetting extends BaseEntity {

    public List<Data> data;

    public static AttendanceSetting objectFromData(String str) {

        return new Gson().fromJson(str, AttendanceSetting.class);
    }

    public static class Data {
        /**
         * id : week_start
         * name : 每周的开始
         * type : select
         */
        public String id;
        public String name;
        public String type;

        /**
         * Lets code build entries directly, for example new Data("week_start", name, "select"),
         * without going through JSON.
         */
        public Data(String id, String name, String type){
            this.id = id;
            this.name = name;
            this.type = type;
        }

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }
    }
}
