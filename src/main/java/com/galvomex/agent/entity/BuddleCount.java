/*
 * Counter response. data is a single int, and new_data splits counts into sent, received,
 * bargarin, warning and attendance, all ints that stay 0 when the JSON omits them.
 */
package com.galvomex.agent.entity;

public class BuddleCount extends BaseEntity {


    /**
     * data : 111
     * new_data : {"sent":5,"received":111,"bargarin":100,"warning":0,"attendance":10}
     */

    public int data;
    public NewData new_data;

    public static class NewData {
        /**
         * sent : 5
         * received : 111
         * bargarin : 100
         * warning : 0
         * attendance : 10
         */

        public int sent;
        public int received;
        public int bargarin;
        public int warning;
        public int attendance;
    }
}
