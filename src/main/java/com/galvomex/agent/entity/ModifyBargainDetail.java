/*
 * Bargain detail parsed into nested beans: DataBean holds the record fields and refers to source,
 * client, permission, and lists of payments, assigners, agencies and pictures. SourceBean and
 * ClientBean each define their own MoblieBean with different fields. FirstAgentBean alone among
 * the nested beans implements Serializable.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;
import java.util.List;

public class ModifyBargainDetail extends BaseEntity {



    public DataBean data;

    public static class DataBean {

        public String id;
        public String org_name;
        public String agreement_no;
        public String property_no;
        public String type;
        public String client_address;
        public String client_idcard;
        public String owner_address;
        public String owner_idcard;
        public String fixtured_at;
        public String stop_at;
        public String receivable_commission;
        public String closed_at;
        public String start_at;
        public String rated_price;
        public String unit_price;
        public String status;
        /**
         * agent_id is an int while id and org_id are strings, so unset values read 0 for the one
         * and null for the others.
         */
        public int agent_id;

        public String type_class;

        public String org_id;

        public SourceBean source;

        public ClientBean client;

        public List<PaymentsBean> payments;

        public PermissionBean permission;

        public List<AssignersBean> assigners;

        public List<AgenciesBean> agencies;

        public List<UploadBargainImageResult.Image> pics;

        /**
         * Boxed Boolean, so it stays null when unset rather than false; unboxing it directly
         * throws a NullPointerException.
         */
        public Boolean if_source_only;


        public static class SourceBean {
            public String property_address;
            public String community_id;
            public String come_from;
            public String owner_phone;
            public String uuid;
            public int id;
            public String source_area;//面积
            public String owner_name;//业主名字
            public String title;

            /**
             * A single object despite the plural name; its if_view_mobile flag is separate from
             * the client's flag of the same name.
             */
            public MoblieBean mobiles;

            public boolean if_ckdh_trace_config;///是否在选择中介的时候  展示微信跟进，带看跟进 按钮

            /**
             * Distinct from ClientBean.MoblieBean: this one carries if_view_mobile, while that one
             * carries mobile_type.
             */
            public static class MoblieBean {

                public boolean if_view_mobile;
                public String mobile;
            }
        }

        public static class ClientBean {

            public String client_name;
            public String client_phone;
            public String come_from;
            public FirstAgentBean first_agent;
            public String uuid;
            public int id;
            /**
             * Sits on the client itself, while the source side keeps its flag inside mobiles.
             */
            public boolean if_view_mobile;
            public MoblieBean mobile;


            public static class MoblieBean {

                public String mobile;
                public String mobile_type;
            }
        }

        /**
         * is_auto and is_joined_assign are boxed, so they may be null and need a check before
         * unboxing.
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
        }

        public static class PermissionBean {

            public boolean if_save;
            public boolean if_delete;
            public boolean if_approve;
            public boolean if_confirm;
            public boolean if_reject;
            public boolean if_reapprove;
            public boolean if_first_client;
            public boolean if_edit_sign_agent;
            /**
             * A string, unlike the boolean flags around it; null when unset.
             */
            public String if_view_mobile_message;
            public boolean if_update_agent;//终止中介更改权限
            public boolean access;
        }
    }
}
