/*
 * Holds the setting lists for new-house tracking. data carries date_type options as key/value
 * pairs and status options as key, value and title, all read as Strings.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 跟进类型
 */

public class GetNewHouseSetting extends BaseEntity {

    /**
     * data : {"date_type":[{"key":"arrival","value":"到访时间"},{"key":"report","value":"报备时间"},{"key":"deal","value":"成交时间"},{"key":"follow","value":"跟进时间"}],"status":[{"key":"1","value":"","title":"报备"},{"key":"2","value":"","title":"到访"},{"key":"3","value":"","title":"选定"},{"key":"4","value":"","title":"购买"},{"key":"5","value":"","title":"认购"},{"key":"6","value":"","title":"签约"},{"key":"7","value":"","title":"回款"},{"key":"8","value":"","title":"放款"},{"key":"9","value":"","title":"失败"}]}
     */

    public Data data;

    public static class Data {
        public List<DateType> date_type;
        public List<Status> status;

        public static class DateType {
            /**
             * key : arrival
             * value : 到访时间
             */

            public String key;
            public String value;
        }

        /**
         * key is a String even for the numeric steps "1" to "9" in the sample, so compare it as
         * text rather than as an int. value is empty there, and title holds the label text.
         */
        public static class Status {
            /**
             * key : 1
             * value :
             * title : 报备
             */

            public String key;
            public String value;
            public String title;
        }
    }
}
