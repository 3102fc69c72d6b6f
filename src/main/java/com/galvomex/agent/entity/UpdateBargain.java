/*
 * Request body describing a bargain. It covers the agent, source and client, property and owner
 * details, prices and commissions, payment records, and the agencies, assigners and pictures
 * involved. Most money amounts are strings, but commission and payment are doubles and
 * deal_commission and is_loan are ints.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class UpdateBargain {

    public int agent_id;
    public int source_id;
    public String source_uuid;
    public String agent_name;
    public String org_name;
    public String dealer_id;
    public int client_id;
    public String client_uuid;
    public String client_name;
    public String type;
    public String type_class;
    public String property_address;
    public String client_idcard;
    public String client_address;
    public String client_phone;
    public String community_id;
    public String source_area;
    public String unit_price;
    public String price;
    public String discount;
    /**
     * Primitive defaulting to 0, so it always holds a number even when never set.
     */
    public double commission = 0;
    public List<AgenciesBean> agencies;
    public List<AssignersBean22> assigners;
    /**
     * Pictures reuse the Image type from the bargain image upload response, so uploaded results
     * can be placed here directly.
     */
    public List<UploadBargainImageResult.Image> pics;
    /**
     * Boxed Boolean, so it can stay null when never set, unlike a primitive flag.
     */
    public Boolean is_change_assigner_ratio;
    public String agreement_no;
    public String id;
    public String rated_price;
    public int deal_commission = 0; //选择分佣
    public String owner_name;//业主
    public String paid_commission;//已付佣金
    public double payment = 0;//已付款
    public String payment_amount;//应收款
    public int is_loan = 0;//是否按揭
    public String property_no;//房产证号
    public String owner_idcard;//业主身份证
    public String owner_address;//业主联系地址
    public String owner_phone;//业主联系电话
    public String payment_method;//付款方式
    public String fixtured_at;//装修时间
    public String source_come_from;//过程来源
    public String start_at;//挂牌时间
    public String closed_at;//成交时间
    public String stop_at;//终结时间
    public List<PaymentsBean> payments;//付款金额
    public String client_come_from;//客源过程来源
    public SourcesBean sources;
    public ClientsBean clients;
    public List<String> org_id;

    public String receivable_commission;//应收佣金

    /**
     * Nested source summary whose fields overlap the top-level source_area, unit_price, price and
     * source_come_from.
     */
    public static class SourcesBean {

        /**
         * source_area : 123.00
         * unit_price : 1.00
         * price : 11.0000
         */

        public String source_area;
        public String unit_price;
        public String price;
        public String source_come_from;
        public String owner_name;//房源业主姓名
    }

    public static class ClientsBean {

        public String client_come_from;
        public String client_name;
    }

}
