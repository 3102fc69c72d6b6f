/*
 * Version-check response that bundles version, title and url with feature flags, some of them
 * paired with a message string, plus user_info and tip lines.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class CheckVersionResult extends BaseEntity {

    public String version;
    public String title;
    public String url;
    public boolean if_add_client;
    public String if_add_client_message;
    public boolean if_add_source;
    public String if_add_source_message;
    public boolean if_open_source;
    public String if_open_source_message;
    public boolean if_upload_huxing;
    public boolean if_upload_agreement;
    public boolean if_change_config;
    public boolean if_open_attendance;
    public boolean if_protector_city;
    public UserInfo1 user_info;
    public List<String> tip;
    public BusinessRate business_rate;

    /**
     * Has the same four string fields as BussinessRate.UserRate and is filled from the
     * business_rate key.
     */
    public static class BusinessRate {
        public String stl;
        public String skl;
        public String ltl;
        public String dkl;
    }
}
