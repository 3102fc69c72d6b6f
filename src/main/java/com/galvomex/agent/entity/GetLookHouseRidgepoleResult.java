/*
 * Response wrapper whose data object holds one integer flag, if_trace, which is 0 when the key is
 * absent.
 */
package com.galvomex.agent.entity;

/**
 * 判断有没有战号
 */
public class GetLookHouseRidgepoleResult extends BaseEntity {


    /**
     * data : {}
     */

    public Data data;

    public static class Data {
        /**
         * if_trace : 1
         */

        public int if_trace;
    }


}
