/*
 * Gson target reading the "data" object and keeping only its schedule count; its other keys are
 * skipped, and a missing schedule key leaves 0.
 */
package com.galvomex.agent.entity;

public class GetTodoMatterNumResult extends BaseEntity {

    /**
     * data : {"delay":4,"follow":1,"conflict":0,"evaluate":0,"sign_in":true}
     * meta : {}
     */

    public Data data;

    public static class Data {
        public int schedule;
    }
}
