/*
 * Gson target for a schedule detail response: the JSON "data" object fills a ScheduleDetail, and
 * each field inside it is read from the JSON key with the same name. The nested Client and Owner
 * objects are filled from the "client" and "owner" keys. So their client_id, client_name or
 * owner_name are separate from the same-named fields at the top of ScheduleDetail, and either set
 * can be present while the other is null or 0.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetScheduleDetailResult extends BaseEntity {

    /**
     * Renamed so the JSON key "data" lands here; without the annotation Gson would look for a
     * "scheduleDetail" key and, finding none, leave this null.
     */
    @SerializedName("data")
    public ScheduleDetail scheduleDetail;

    public static class ScheduleDetail {
        /**
         * 配置信息
         */
        // 根据变量显示不同人的联系方式
        public boolean if_call_owner;
        public boolean if_call_client;
        // 是否可以修改
        public boolean if_show_change;
        // 根据变量判断是否是我的带看，是否显示联系方式
        public boolean if_show_button;
        // 是否显示客户姓名
        public boolean if_view_client_name;
        // 根据变量显示按钮是否为置灰的
        public String if_call_owner_message;
        public String if_call_client_message;

        /**
         * 请求标识
         */
        public int id;

        /**
         * 基本信息
         */
        // 编号
        public String agent;
        // 客户id号
        private int client_id;
        // 客户uuid
        private String client_uuid;
        // 客户手机号
        public String client_mobile;
        // 客户姓名
        private String client_name;
        // 业主姓名
        private String owner_name;
        // 带看类型--首次、续看
        public String type_name;
        // 预约备注
        public String description;
        // 代看机构
        public String photographer_org;

        public List<SourceIds> source_ids;

        public String status;
        public String type;




        /**
         * 详细信息
         */
        public Client client;

        public Owner owner;

        /**
         * 按钮信息
         */
        // 是否显示完成按钮
        public boolean show_complete_button;
        // 是否显示失效按钮
        public boolean show_invalid_button;


        public class Client {
            public int client_id;
            public String client_uuid;
            public String client_name;
            public List<Mobile> mobiles;
            public String category;
            public String client_status;
            public String client_gender;
        }

        public class Owner {
            public String owner_name;
            public String owner_mobile;
            public float owner_score;
            public String owner_status;

        }

        /**
         * Gson fills private fields by reflection as well, so these read owner_mobile,
         * owner_score, client_score and due_at from the data object; a missing key leaves 0 or
         * null.
         */
        private String owner_mobile;
        private float owner_score;
        private float client_score;
        private String due_at;
    }
}
