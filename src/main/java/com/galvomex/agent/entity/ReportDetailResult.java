/*
 * Report detail under data: the outer class and each nested bean offer a static objectFromData
 * that parses a JSON string into that type with a fresh Gson, so any level can be built alone from
 * its own fragment. The detail holds a score total, timestamps kept as strings, a status string, a
 * block of permission flags, and a list of scored items, each with its own list of named counts.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class ReportDetailResult extends BaseEntity {


    /**
     * data : {"org_name":"双包据点","position_name":"高级经纪人","posted_at":"2018-08-17 00:00:00","reported_at":"2018-08-17 00:00:00","approve_at":"2018-08-20","approver_name":"系统提醒","scores":4,"items":[{"name":"员工违规","description":"员工严重违规100分","scores":20,"types":[{"name":"月报违规比例","num":"5"}],"poster_message":"素颜扭捏扭个哦","approvter_message":"不玩了"}],"permissions":{"if_edit":true,"if_edit_score":true,"if_edit_content":false,"if_delete":true,"if_edit_feedback":true,"if_approve":true},"status":"canceled","id":1}
     */

    public DataBean data;

    /**
     * Gson throws on malformed JSON; missing keys leave ints at 0, booleans false and references
     * null.
     */
    public static ReportDetailResult objectFromData(String str) {

        return new Gson().fromJson(str, ReportDetailResult.class);
    }

    public static class DataBean {
        /**
         * org_name : 双包据点
         * position_name : 高级经纪人
         * posted_at : 2018-08-17 00:00:00
         * reported_at : 2018-08-17 00:00:00
         * approve_at : 2018-08-20
         * approver_name : 系统提醒
         * scores : 4
         * items : [{"name":"员工违规","description":"员工严重违规100分","scores":20,"types":[{"name":"月报违规比例","num":"5"}],"poster_message":"素颜扭捏扭个哦","approvter_message":"不玩了"}]
         * permissions : {"if_edit":true,"if_edit_score":true,"if_edit_content":false,"if_delete":true,"if_edit_feedback":true,"if_approve":true}
         * status : canceled
         * id : 1
         */

        public String org_name;
        public String position_name;
        public String posted_at;
        public String reported_at;
        public String approve_at;
        public String approver_name;
        /**
         * Whole-number total; a fractional value in the JSON would make Gson fail.
         */
        public int scores;
        public PermissionsBean permissions;
        public String status;
        public int id;
        /**
         * Null when the items key is absent, so callers iterating it need a null check.
         */
        public List<ItemsBean> items;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public static class PermissionsBean {
            /**
             * if_edit : true
             * if_edit_score : true
             * if_edit_content : false
             * if_delete : true
             * if_edit_feedback : true
             * if_approve : true
             */

            public boolean if_edit;
            public boolean if_edit_score;
            public boolean if_edit_content;
            public boolean if_delete;
            /**
             * Each permission defaults to false when its key is absent.
             */
            public boolean if_edit_feedback;
            public boolean if_approve;

            public static PermissionsBean objectFromData(String str) {

                return new Gson().fromJson(str, PermissionsBean.class);
            }
        }

        public static class ItemsBean {
            /**
             * name : 员工违规
             * description : 员工严重违规100分
             * scores : 20
             * types : [{"name":"月报违规比例","num":"5"}]
             * poster_message : 素颜扭捏扭个哦
             * approvter_message : 不玩了
             */

            public boolean isOpen = true;
            public String name;
            public String description;
            public int scores;
            public String poster_message;
            /**
             * The key is bound by this exact spelling, so renaming the field would stop it being
             * filled.
             */
            public String approvter_message;
            public List<TypesBean> types;

            public static ItemsBean objectFromData(String str) {

                return new Gson().fromJson(str, ItemsBean.class);
            }

            public static class TypesBean {
                /**
                 * name : 月报违规比例
                 * num : 5
                 */
                public String name;
                /**
                 * Held as a string even though the sample value is numeric, unlike the int scores
                 * fields.
                 */
                public String num;

                public static TypesBean objectFromData(String str) {

                    return new Gson().fromJson(str, TypesBean.class);
                }
            }
        }
    }
}
