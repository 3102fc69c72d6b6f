/*
 * Gson result of adding a property. It carries errors in HouseSource.Error form, data with the new
 * identifiers, a verification flag and a category.
 */
package com.galvomex.agent.entity;

public class AddHouseResult extends BaseEntity {

    /**
     * errors : {}
     * data : {"uuid":"869fd40c-5f89-11e7-bf03-90043085e45a","source_id":"72"}
     * open_verification : false
     * category :
     */
    public HouseSource.Error errors;
    public DataBean data;
    public boolean open_verification;
    public String category;

    /**
     * A non-static inner class; holds uuid and source_id, both as strings.
     */
    public class DataBean {
        /**
         * uuid : 869fd40c-5f89-11e7-bf03-90043085e45a
         * source_id : 72
         */
        public String uuid;
        public String source_id;
    }
}
