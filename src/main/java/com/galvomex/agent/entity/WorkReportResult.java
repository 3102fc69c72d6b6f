/*
 * Paged list of work reports. Each report has report and approval dates, status, approver and
 * position names, org name and an integer score. Meta is declared here as a nested class, so
 * inside this class it refers to this type, not to any other Meta.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class WorkReportResult extends BaseEntity {


    public List<Data> data;
    public Meta meta;

    public static class Meta {

        public Pagination pagination;

        public static class Pagination {

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }

    public static class Data {

        public int id;
        public String reported_at;
        public String status;
        public String approve_at;
        public String approver_name;
        public String position_name;


        public String org_name;
        public int scores;
    }
}
