/*
 * Gson target for house comments: each "data" element fills id, star, content, created_at and a
 * nested evaluated_person.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class HouseComment extends BaseEntity {

    /**
     * id : 8
     * star : 5
     * content : 等待的不到长久
     * created_at : 2016-10-08 07:42:25
     * evaluated_person : {"name":"...","mobile":"...","work_time":0}
     */

    public List<Data> data;

    public static class Data {
        public int id;
        public float star;
        public String content;
        public String created_at;
        public EvaluatedPerson evaluated_person;
        /**
         * Not part of the sample JSON; the initializer leaves it false (collapsed) until code sets
         * it, and a response carrying an expand key would overwrite it.
         */
        public boolean expand = false;  //true:展开  false:收起


        public static class EvaluatedPerson {
            public String name;
            public String mobile;
            public int work_time;
        }
    }
}
