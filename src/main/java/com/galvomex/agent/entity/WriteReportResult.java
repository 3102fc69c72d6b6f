/*
 * Report response holding the user's name and position, plus a list of sections shaped like
 * WriteReportParam items, each with name, description, poster message, and types given as name and
 * num.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class WriteReportResult extends BaseEntity{

    public UserBean user;
    public List<DatasBean> datas;

    public static class UserBean {

        public String position;
        public String name;

    }

    public static class DatasBean {
        public String name;
        public List<TypesBean> types;
        public String description;
        public String poster_message;


        public static class TypesBean {
            public String num;
            public String name;

        }
    }
}
