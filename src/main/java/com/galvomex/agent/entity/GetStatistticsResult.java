/*
 * Gson target for sign-in statistics: each entry of "data" gives a day, name and type plus a
 * "dates" list and a "detail" list, and each date holds its clock entries. Fields are matched to
 * JSON keys by name, and keys with no field, such as type inside a clock entry, are skipped.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetStatistticsResult extends BaseEntity {

    /**
     * day : 2016-08-11
     * name : 签到
     * type : sign
     * dates : [{"date":"周六","clock":"19","clock_info":[{"clock_time":"2016-08-12 14:28:50","type":"end","sub_title":"你累计签到 6 天","datas":[{"desc":"当日工作","val":"随便玩玩"},{"desc":"建议","val":"没有建议"}]},{"clock_time":"2016-08-19 14:29:04","type":"start","sub_title":"你累计签到 6 天","datas":[{"desc":"当日自评","val":"满意"},{"desc":"起床时间","val":"4-6点"},{"desc":"起床状态","val":"很舒服"}]}]}]
     */

    public List<Data> data;

    public static class Data {
        public String day;
        public String name;
        public String type;
        /**
         * date : 周六
         * clock : 19
         * clock_info : [{"clock_time":"2016-08-12 14:28:50","type":"end","sub_title":"你累计签到 6 天","datas":[{"desc":"当日工作","val":"随便玩玩"},{"desc":"建议","val":"没有建议"}]},{"clock_time":"2016-08-19 14:29:04","type":"start","sub_title":"你累计签到 6 天","datas":[{"desc":"当日自评","val":"满意"},{"desc":"起床时间","val":"4-6点"},{"desc":"起床状态","val":"很舒服"}]}]
         */

        public List<Dates> dates;
        /**
         * Read from the JSON key "detail", not "details"; a response without that key leaves this
         * null.
         */
        public List<Details> detail;

        public static class Dates {

            /**
             * 签到标识--不显示对号及不可以点击，签到按钮显示，分享按钮不显示（23个值，0索引）
             * 签退标识--显示已经对号及亮显点击，签到按钮不显示，分享按钮显示（21-24个值，0索引）
             * 没有数据--打卡标识
             * 也就是看签到分享数的大小就行
             */
            public String date;
            /**
             * clock and date stay strings, so the sample's clock 19 is kept as the text "19".
             */
            public String clock;
            public List<ClockInfo> clock_info;


            /**
             * One clock entry; clock_time keeps the timestamp text exactly as sent, with no
             * parsing here.
             */
            public static class ClockInfo {
                // clock 表示打卡标识
                public String clock_time; // 2016-08-12 15:49:51
                public String datas; // 48天

                /**
                 * 签到：签到
                 * 签退：签退
                 */
                public String sub_title;

            }
        }

        public static class Details {
            public String id;
            public String type;
            public String period;
            public String days;
        }
    }
}
