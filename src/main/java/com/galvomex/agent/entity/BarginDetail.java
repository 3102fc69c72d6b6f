/*
 * Maps a bargain detail response: one DataBean with amounts, payment and agency lines, both
 * parties, permission flags and a warrant process made of steps and their contents. Gson fills the
 * whole tree. Keys that have no field are ignored, and missing keys leave fields at null, false or
 * 0.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;
import java.util.List;

public class BarginDetail extends BaseEntity {

    /**
     * Null when the response carries no data object.
     */
    public DataBean data;

    public static class DataBean {

        public String org_name;
        public String agreement_no;
        /**
         * Amounts here are strings, so any arithmetic needs an explicit parse.
         * receivable_commission is the exception and is a Double.
         */
        public String payment_amount;
        public String payment_method;
        public String status;
        public String type;
        public String type_class;
        public String is_pass;
        public String closed_at;
        public String warrant_status;
        public String warrant_transfer_status;
        /**
         * Each list is null when its key is absent. Gson keeps the JSON order within each list.
         */
        public List<PaymentsBean> payments;
        public List<AgenciesBean> agencies;
        public List<AssignersBean> assigners;
        public String start_at;
        public String stop_at;
        public String fixtured_at;
        /**
         * The id is a String here, while nested beans use int ids. Gson turns a JSON number into
         * text for a String field, so 1692 becomes "1692".
         */
        public String id;
        public String rated_price;
        public ClientBean client;
        public SourceBean source;
        public List<UploadBargainImageResult.Image> pics;
        public String description;
        /**
         * Flags for which actions the current user may take. Each one is false unless the server
         * sends true.
         */
        public PermissionBean permission;
        public WarrantBean warrant;
        public BargainSource bargain_source;
        public BargainClient bargain_client;
        /**
         * Boxed, so it is null when absent. Unboxing it without a check throws
         * NullPointerException.
         */
        public Double receivable_commission;
        /**
         * One payment line: receivable and paid commission as doubles, plus its type and
         * timestamps.
         */
        public static class PaymentsBean {
            /**
             * bargain_id : 1692
             * created_at : 2017-07-19 17:44:04
             * id : 2941
             * type : 预付款
             * updated_at : 2017-08-18 09:55:50
             * receivable_commission : 3000
             * paid_commission : 10.01
             */

            public int bargain_id;
            public String created_at;
            public int id;
            public String type;
            public String updated_at;
            /**
             * Primitive doubles read as 0.0 when missing, so a missing key looks the same as a
             * real zero.
             */
            public double receivable_commission;
            public double paid_commission;
        }

        public static class AgenciesBean {
            /**
             * bargain_id : 1692
             * commission : 5万
             * created_at : 2017-07-21 15:55:54
             * id : 246
             * type : 转委托外出费
             * updated_at : 2017-07-21 15:55:54
             */

            public int bargain_id;
            /**
             * Kept as a String so that non-numeric commission text still parses.
             */
            public String commission;
            public String created_at;
            public int id;
            public String type;
            public String updated_at;
        }

        /**
         * The client party. if_view_mobile sits on the client itself, with number and type inside
         * mobile.
         */
        public static class ClientBean {

            public String client_name;
            public String uuid;
            public int id;
            public String client_phone;
            public String come_from;
            public boolean if_view_mobile;
            public MoblieBean mobile;

            /**
             * Has the same name as SourceBean.MoblieBean but a different shape. Each one is
             * resolved through its own enclosing class.
             */
            public static class MoblieBean {

                public String mobile;
                public String mobile_type;
            }
        }

        public static class SourceBean {

            public String owner_name;
            public String uuid;
            public int id;
            public String owner_phone;
            public String source_area;
            public boolean if_ckdh_trace_config;
            public String title;
            public MoblieBean mobile;

            /**
             * Unlike the client version, the view flag sits inside mobile and there is no type
             * field.
             */
            public static class MoblieBean {

                public boolean if_view_mobile;
                public String mobile;
            }
        }


        public static class PermissionBean {
            /**
             * if_delete : false
             * if_edit : false
             * if_reject : false
             * if_approve : false
             * if_reapprove : false
             */

            public boolean if_delete;
            public boolean if_edit;
            public boolean if_reject;
            public boolean if_approve;
            public boolean if_reapprove;
            public boolean if_confirm;
            public boolean bargain_trace;
            public boolean if_upload_pic;
            /**
             * A String, not a flag, so it carries text to go with the mobile-view permission.
             */
            public String if_view_mobile_message;
        }

        public static class WarrantBean {
            public String warrant_status;
            public String status;
            public String is_pass;
            public String transfer_type;
            public String warrant_end_at;
            public String warrant_transfer_status;
            /**
             * One entry per warrant step, each with its own list of contents.
             */
            public List<Steps> steps;
            public Basic_info basic_info;
            /**
             * Gson builds Steps through its implicit no-arg constructor, so the field initialiser
             * below runs before the JSON fields are filled.
             */
            public static class Steps{
                public int id;
                public int login_id;
                public int department_id;
                public String department_name;
                public int deal_id;
                public String deal_name;
                public String updated_at;
                public int transfer_type_id;
                public String status;
                public int warrant_step_category_id;
                public String step_name;
                public String examine_status;
                public int warrant_id;
                public String end_at;
                /**
                 * The step number and total are strings, so comparing them needs a parse first.
                 * Compared as text, "10" sorts before "9".
                 */
                public String step_num;
                public String step_total;
                public String created_at;
                public String params;
                public String login_name;
                public boolean is_action;
                public List<Contents> contents;
                /**
                 * Starts true for every parsed step unless the JSON has an is_open key. The value
                 * is client-side state that can be toggled without affecting the parsed data.
                 */
                public boolean is_open=true;

                public static class Contents {
                    /**
                     * Same rule as is_open: it starts true because Contents has only the implicit
                     * constructor, and a matching JSON key would override it.
                     */
                    public boolean is_open_content = true;

                    public int deal_id;
                    public int department_id;
                    public String department_name;
                    public String description;
                    public String updated_at;
                    public String status;
                    public int step_id;
                    public int id;
                    public String deal_name;
                    public String created_at;
                    public String params;
                    /**
                     * Each voucher is a name and link pair.
                     */
                    public List<Voher_img_urls> voucher_img_urls;

                    public static class Voher_img_urls {
                        public String name;
                        public String link;

                    }
                }
            }
            /**
             * Basic facts of the warrant process. It is the only warrant type here that implements
             * Serializable.
             */
            public static class Basic_info implements Serializable {
                public int deal_id;
                public int id;
                public String created_at;
                public String deal_name;
                public int bargain_id;
                public int is_transfer;
                public String now_step_id;
                public String bank_name;
                public int transfer_type_id;
                public String end_at;
                public int deal_type;
                public int finish_step_num;
                public String status;
            }
        }

        //业务来源与业务客户
        public static class Client{
            public String type;
            public String phone;
            public String name;
            public String address;
            public String idcard;

        }

        /**
         * Reuses the shared Client shape for both the consignor and the client.
         */
        public static class BargainClient{
            public Client consignor;
            public Client client;

        }
        /**
         * The same Client shape again, under three roles: common, owner and consignor.
         */
        public static class BargainSource{

            public Client common;
            public Client owner;
            public Client consignor;
        }
    }
}
