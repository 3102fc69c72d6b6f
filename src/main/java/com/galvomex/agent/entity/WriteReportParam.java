/*
 * Report submission for report_date. It holds items with name, description, poster message and
 * named types whose num is a string, plus an integer score.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class WriteReportParam  extends BaseParam{

    public String report_date;
    public List<ItemsBean> items;
    public int scores;

    public static class ItemsBean {

        public String name;
        public List<TypesBean> types;
        public String description;
        public String poster_message;



        public static class TypesBean {
            public String name;
            public String num;
        }
    }
}
