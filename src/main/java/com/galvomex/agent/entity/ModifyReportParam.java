/*
 * Report edit parameter: the report's id, status, total scores and month, plus item entries that
 * each hold scores, the notes of both parties, and a list of name/num type pairs.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ModifyReportParam extends BaseParam {
    public int id;//报表id
    public String status;
    public int scores;//评分
    public String report_date;//报表月份
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String name;//项目名称
        public String description;//评分方式
        public int scores;//评分
        public String poster_message;//报表填写人备注
        public String approvter_message;//报表审批人备注
        public List<TypesBean> types;

        public static class TypesBean {
            public String name;
            /**
             * num is a string, while the scores fields above are ints.
             */
            public String num;
        }
    }
}
