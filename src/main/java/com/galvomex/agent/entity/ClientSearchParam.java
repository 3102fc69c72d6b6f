/*
 * Client search filter: BaseParam device fields plus keyword, level, status, purpose, source,
 * district, community, range, layout and public-level filters. Under default Gson output, keys
 * come from @SerializedName where present and from the field name otherwise, so ifMy goes out as
 * ifMy and endAt as end_date. Primitive fields always appear with their defaults, while unset
 * lists and objects are left out.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientSearchParam extends BaseParam {

    /**
     * These ids are Integers; ClientSearchParamNew sends agent_id as strings.
     */
    public List<Integer> agent_id;    //经纪人搜索ID
//    参数：
//    1 type: “my”  客户1
//    2 type：“purview” 客户2
//    3. type:”my_sharer” 客户3
//    把原type字段变成 my_client;
//    ifRole=1经纪人角色下的组织架构
//    ifMy=0 全部客户（my_client=false）
//    ifMy=1  我维护的客户（my_client=true）

    @SerializedName("if_role")
    public String ifRole;    //ifRole=1经纪人角色下的组织架构
    @SerializedName("ifMy")
    public int ifMy;//ifMy=0 全部客户（my_client=false）（就是去掉了ifRole这个参数）,
    // ifMy=1  我维护的客户（my_client=true）    ifMy=2的时候就没有my_client这个字段。

    public String org;
    @SerializedName("if_agent")
    public boolean ifAgent;
    public boolean my_client;
    @SerializedName("business_id") public List<String> businessId;    //业务线
    @SerializedName("key_word") public String keyWord;    //客户姓名/客户电话/维护人名字/维护人电话
    @SerializedName("client_level") public List<String> clientLevel;    //客户等级['A','B','C','N']
    @SerializedName("client_status") public String clientStatus;    //客户状态
    @SerializedName("client_status_upgrade") public List<String> clientStatusUpgrade;
    @SerializedName("client_purpose") public List<String> clientPurpose;    //用途
    @SerializedName("client_tags") public ClientTags clientTags;    //客户标签[is_urgent]是否加急[approve_status]是否加强问审批[full_amount]是否全款
    @SerializedName("come_from") public List<String> comeFrom;    //客户来源
    @SerializedName("community_id") public List<String> communityId;    //小区选中
    @SerializedName("community_name") public String communityName;    //小区名
    @SerializedName("district_id") public List<String> districtId;    //区域
    /**
     * floorRange, priceRange, archsqureRange and rentPriceRange use the nested Range declared
     * below. room, hall, ageRange and the three layout ranges use the package-level Range, which
     * has to be fully qualified because the nested class hides the simple name.
     */
    @SerializedName("floor_range") public Range floorRange;    //楼层
    public com.galvomex.agent.entity.Range room;    //房厅  以下为老接口参数
    public com.galvomex.agent.entity.Range hall;    //房厅
    /**
     * For the new-house default in the comment, new Range(0, 2000) sets f to 0 and t to 2000.
     */
    @SerializedName("price_range") public Range priceRange;    //价格 新房默认数据：f:0 t:2000
    @SerializedName("archsqure_range") public Range archsqureRange;    //面积
    @SerializedName("rent_price_range") public Range rentPriceRange;    //租金
    @SerializedName("age_range") public com.galvomex.agent.entity.Range ageRange;    //楼龄
    @SerializedName("date_type") public String dateType;    //时间筛选
    @SerializedName("start_at") public String startAt;    //开始时间
    @SerializedName("end_date") public String endAt;    //结束时间

    public Structure structure;// 新增的房厅参数
    @SerializedName("hall_range") public com.galvomex.agent.entity.Range hallRange;
    @SerializedName("toilet_range") public com.galvomex.agent.entity.Range toiletRange;
    @SerializedName("room_range") public com.galvomex.agent.entity.Range roomRange;

    @SerializedName("direction") public List<String> direction;//朝向

    @SerializedName("community_type") public List<String> communityType;//小区类型

    @SerializedName("decoration_level") public List<String> decorationLevel;//装修条件

    @SerializedName("special_subway") public boolean specialSubway;

    @SerializedName("special_school") public boolean specialSchool;

    @SerializedName("public_level_area")
    public boolean publicLevelArea = false; //     是否是该城市公信力经纪人，默认false

    @SerializedName("public_level_store")
    public boolean publicLevelStore = false;   //          是否是同公司的公信力经纪人，默认false

    @SerializedName("public_level_store_group")
    public boolean publicLevelGroup = false;    //     是否是同部门公信力经纪人，默认false
    //    :agent_id //组织架构agent_id
//:my_client //如果是经纪人角色下该字段为true，不是是false
    @SerializedName("type")
    public String type;// 经纪人维护客户，经纪人下属客户，经纪人的共享客户

    /**
     * r is a list of strings here, unlike the f/t object that ClientInfo.Structure uses for the
     * same key.
     */
    public static class Structure {

        public List<String> r;
    }

    /**
     * The explicit empty constructor keeps a no-argument constructor, which declaring the (int,
     * int) one would otherwise remove; Gson uses it when it builds a Range from JSON.
     */
    public static class Range {

        public int f;
        public int t;

        public Range(int f, int t) {
            this.f = f;
            this.t = t;
        }

        public Range() {
        }
    }

    public static class ClientTags {

        @SerializedName("a") public boolean a;
        @SerializedName("u") public boolean u;
    }

}
