/*
 * Response whose data object wraps a single UserInfo under user_info.
 */
package com.galvomex.agent.entity;

public class MyInfo extends BaseEntity{

    public Data data;

    public static class Data {

        public UserInfo user_info;


    }
}
