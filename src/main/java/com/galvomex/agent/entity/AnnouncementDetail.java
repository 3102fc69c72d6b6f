/*
 * Gson model of one announcement's detail. permissions drives the top and cancel-top actions, and
 * is_top uses string flags.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class AnnouncementDetail {
    /**
     * org_name :
     * type : publish_announcement
     * permissions : {"if_cancel_top":false,"if_top":false}
     * created_at : 09.02 10:22
     * is_top :
     * role_layer_id : 3
     * id : 131
     */

    public Permissions permissions;
    /**
     * All text fields are null when their keys are missing.
     */
    public String org_name;
    public String mobile;
    public String type;
    public String created_at;
    public String is_top;//"1":置顶,"0":取消置顶
    public String description;
    public String role_layer_id;
    /**
     * An int, while role_layer_id stays a string.
     */
    public int id;
    public String title;
    public boolean is_popup;
    public List<CommionInfo> commission_info;


    /**
     * Both flags are false when absent, so neither action is allowed by default.
     */
    public static class Permissions {
        /**
         * if_cancel_top : false
         * if_top : false
         */

        public boolean if_cancel_top;
        public boolean if_top;
    }

    public static class CommionInfo {
        public String type;
        public String person;
    }
}
