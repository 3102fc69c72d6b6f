/*
 * Bargain detail parallel to ModifyBargainDetail, adding org_x and company, area, store group and
 * store ids on both the record and the first agent. Its nested beans repeat those of
 * ModifyBargainDetail as separate types, so a change to one class does not carry over to the
 * other. It has no type_class, org_id or if_source_only.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;
import java.util.List;

public class ModifyBargainDetail22 extends BaseEntity {

    public DataBean data;

    public static class DataBean {
        public String id;
        public String type;
        public String status;
        public String org_name;
        public String org_x;
        /**
         * These organisation ids are ints and read 0 when unset, whereas FirstAgentBean holds the
         * same names as strings that read null.
         */
        public int company_id;
        public int company_big_area_id;
        public int company_area_id;
        public int store_group_id;
        public int store_id;

        public String agreement_no;
        public String property_no;
        public String client_address;
        public String client_idcard;
        public String owner_address;
        public String owner_idcard;
        public String rated_price;

        public String closed_at;
        public String stop_at;

        public String fixtured_at;
        public String receivable_commission;
        public String start_at;
        public String unit_price;
        public int agent_id;
        public PermissionBean permission;

        public ClientBean client;
        public SourceBean source;
        public List<AgenciesBean> agencies;
        public List<AssignersBean> assigners;
        public List<PaymentsBean> payments;
        public List<UploadBargainImageResult.Image> pics;

        public static class ClientBean {
            public String client_name;
            public String client_phone;
            public String come_from;

            public FirstAgentBean first_agent;
            public String uuid;
            /**
             * Client-level flag; the source side keeps its own flag inside mobiles.
             */
            public boolean if_view_mobile;
            public MoblieBean mobile;
            public int id;

            public static class MoblieBean {
                public String mobile;
                public String mobile_type;
            }
        }

        public static class SourceBean {

            public String owner_phone;
            public String community_id;
            public String come_from;
            public String title;
            public String source_area;//面积
            public String property_address;
            public String uuid;

            /**
             * One object despite the plural name, mapped to this file's own SourceBean.MoblieBean.
             */
            public MoblieBean mobiles;
            public String owner_name;//业主名字
            public boolean if_ckdh_trace_config;///是否在选择中介的时候  展示微信跟进，带看跟进 按钮
            public int id;

            public static class MoblieBean {

                public boolean if_view_mobile;
                public String mobile;
            }
        }
        /**
         * Serializable like its counterpart in ModifyBargainDetail, and adds string copies of the
         * organisation ids and org_x. is_auto and is_joined_assign are boxed and may be null.
         */
        public static class FirstAgentBean implements Serializable {

            public String agent_id;
            public String agent_name;
            public String category;
            public String commission;
            public String ratio;
            public String created_at;
            public String note;
            public String org_name;
            public Boolean is_auto;
            public Boolean is_joined_assign;
            public String to_today;

            public String company_id;
            public String company_big_area_id;
            public String company_area_id;
            public String store_group_id;
            public String store_id;
            public String org_x;
        }

        /**
         * Has the same flags as ModifyBargainDetail's PermissionBean. if_view_mobile_message is a
         * string and stays null when unset; the other fields default to false.
         */
        public static class PermissionBean {

            public boolean if_save;
            public boolean if_delete;
            public boolean if_approve;
            public boolean if_confirm;
            public boolean if_reject;
            public boolean if_reapprove;
            public boolean if_first_client;
            public boolean if_edit_sign_agent;
            public String if_view_mobile_message;
            public boolean if_update_agent;//终止中介更改权限
            public boolean access;
        }
    }
}
