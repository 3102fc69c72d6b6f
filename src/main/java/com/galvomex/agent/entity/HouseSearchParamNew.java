/*
 * Search filters for listing queries, serialized with Gson annotations. Annotated fields are
 * written under their snake_case key; under default Gson naming, the others are written under
 * their own Java name, so renaming an unannotated field changes its key. Lists and Range objects
 * carry multi-value and bounded filters, and scalar strings carry single values.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房源查询参数
 */
public class HouseSearchParamNew extends BaseParam {
    @SerializedName("id")
    public String id;//房源id
    @SerializedName("category")
    public String category;//房屋类型 二手房、新房等
    @SerializedName("district_id")
    public String districtId;//区县id
    @SerializedName("business_id")
    public String businessId;//片区id
    @SerializedName("community_name")
    public String communityName;//小区名称
    @SerializedName("community_id")
    public List<String> communityId;//小区id
    @SerializedName("price_range")
    public Range priceRange;//售价范围
    public Range toilet;//卫生间个数
    public String hall;//厅
    public String uuid;
    public String uuid_type;
    public String room;//卧室
    @SerializedName("room_range")
    public Range roomRange;//卧室范围
    @SerializedName("hall_range")
    public Range hallRange;//厅范围
    @SerializedName("arch_type")
    public List<String> archType;//楼层类型 底层、高层
    @SerializedName("archsqure_range")
    public Range archsqureRange;//建筑面积范围
    @SerializedName("floor_name")
    public Range floorName;//楼层 哪一楼
    public String floor;//楼层 几楼
    @SerializedName("community_type")
    public List<String> communityType;//小区类型 板楼，别墅
    @SerializedName("come_from")
    public List<String> comeFrom;//自己,房源,查看权限
    @SerializedName("sale_status")
    public List<String> saleStatus;//售卖状态
    public String unity;
    public String ridgepole;//门前/栋
    @SerializedName("door_name")
    public String doorName;//门牌号/栋/室
    @SerializedName("arch_structure")
    public List<String> archStructure;//建筑结构 结构分类
    public List<String> direction;//房源朝向 南北等
    @SerializedName("supporting")
    public List<String> supporting;//配套设施
    @SerializedName("decoration_level")
    public List<String> decorationLevel;//装修程度 精装、豪华装修等
    @SerializedName("level")
    public List<String> level;//btc分级 a级，b级等
    @SerializedName("open_way")
    public String openWay;//开盘方式 饥饿式、排队现场选房
    /**
     * Primitive with an explicit false default, so it is always serialized even when never set.
     */
    public boolean my_source = false;//我的房源
    @SerializedName("delivery_at")
    public Range deliveryAt;//交房时间
    public String keyWord;
    @SerializedName("ownership_type")
    public List<String> ownershipType;//产权年限
    /**
     * The Java name differs from the key: this field is written as start_date, and endAt below as
     * end_date.
     */
    @SerializedName("start_date")
    public String startAt;//房源开始时间与结束时间
    @SerializedName("end_date")
    public String endAt;//房源结束时间
    @SerializedName("date_type")
    public String dateType;//房源时间类型
    public String if_search;
    public String order;
    public List<String> org_id;
    public String direction_x;
    public String only_type;
    /**
     * Boxed Integer, unlike is_panorama: left null, it is dropped from default Gson output,
     * whereas primitive is_panorama always writes 0 and is_fine always writes false.
     */
    public Integer is_entrust;
    public int is_panorama;
    public String counter;
    public boolean is_fine;
    /**
     * Also boxed, so null leaves the key out of default Gson output rather than sending 0.
     */
    public Integer source_sync;
    public String agent_id;
    public String agent_type;
    public String org;//门店编号

}
