/*
 * Holds option lists read from one JSON response: the payload under the key data becomes an
 * Options object full of string lists, typed lists and a nested Fields object, while flags,
 * SourceOrder and HeZuoClient sit beside it at the top level. Lists are kept as parsed, except
 * that Options converts the two brain-power string lists into BaseObject lists on demand and
 * TraceStatus converts its three strings into an ordered BaseObject list. KeyType, TraceType and
 * TraceStatus are static nested classes, while HeZuoClient, SourceOrder, Options and Fields are
 * inner classes, so Java code constructing them needs an enclosing CommonOptions instance.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonOptions extends BaseEntity implements Serializable {
    /**
     * The JSON key data is read into the field options, so code reaches the payload as options,
     * not data.
     */
    @SerializedName("data")
    public Options options;
    /**
     * Top-level booleans are false when their key is missing.
     */
    public boolean if_upload_source_pic;
    public boolean if_only;
    public SourceOrder source_order;
    /**
     * client is declared as HeZuoClient, whose single boolean c_share_all is false unless set.
     */
    public HeZuoClient client;

    public class HeZuoClient {
        public boolean c_share_all;
    }

    /**
     * SourceOrder keeps HouseSortBean lists under the rent and sale keys; either is null if its
     * key is missing.
     */
    public class SourceOrder implements Serializable {
        public List<HouseSortBean> rent;
        public List<HouseSortBean> sale;
    }

    /**
     * Options is the payload class; every list stays null when its key is missing from the JSON,
     * so readers must check before iterating.
     */
    public class Options implements Serializable {
        public List<String> client_come_from;//客源来源渠道
        public List<String> types;//客源类型
        @SerializedName("come_from")
        public List<String> comeFrom;//房源/客源 来源渠道
        public List<String> level;//客源级别（分级）
        @SerializedName("client_level")
        public List<String> clientLevel;//房源级别（分级）
        @SerializedName("community_type")
        public List<String> communityType;//社区类型
        @SerializedName("source_pic_title")
        public String[] sourcePicTitle;//图片类型
        @SerializedName("excepted_time")
        public List<String> exceptedTime;//出租意愿时间
        @SerializedName("arch_structure")
        public List<String> archStructure;//楼栋类型
        public List<String> as_sale_status;//租售状态
        public List<String> ac_community_type;//房源社区类型
        public List<String> ac_client_status;//房源客户状态
        public List<String> ac_client_level;//房源客户级别
        public List<String> ac_lease_pay_way;//房源租金支付方式
        public List<String> ac_pay_way;//房源付款方式
        public List<String> ac_arch_type;//房源建筑类型
        public List<String> ec_arch_type;//客源建筑类型
        public List<String> es_sale_status;//客源租售状态
        public List<String> ec_client_status;//客源客户状态
        public List<String> ec_client_level;//客源客户级别
        public List<String> ec_pay_way;//客源付款方式
        public List<String> ec_community_type;//客源社区类型
        public List<String> ec_lease_pay_way;//客源租金支付方式
        public List<String> client_supporting;//客源房源配套
        /**
         * Range lists like these two are stored as parsed; no code here sorts them or checks their
         * values.
         */
        public List<Range> source_sale_price_upgrade;//房源售价变动范围
        public List<Range> rent_price_upgrade;//房源租金变动范围

        @SerializedName("source_only_house")
        public List<String> source_only_house;//是否独家房源
        @SerializedName("source_brain_power")
        public List<String> sourceBrainPower;//房源脑力值数据
        @SerializedName("client_brain_power")
        public List<String> clientBrainPower;//客源脑力值数据

        public List<String> source_report_type;
        public List<String> client_report_type;

        public Fields fields;//业绩权重值属性信息
        @SerializedName("source_tax_date")
        public List<String> source_tax_date;

        /**
         * Builds a new list on every call, so changing the result never touches sourceBrainPower;
         * for ["A","B"] it returns two BaseObjects built as (0,"A","A") then (0,"B","B"), keeping
         * the input order.
         */
        public List<BaseObject> getSourceNumType() {
            List<BaseObject> sourceNumTypes = new ArrayList<>();
            // A missing source_brain_power key leaves the field null, and this check turns that
            // case into an empty list rather than an exception.
            if (sourceBrainPower != null) {
                for (String type : sourceBrainPower) {
                    sourceNumTypes.add(new BaseObject(0, type, type));
                }
            }
            return sourceNumTypes;
        }

        /**
         * Works like getSourceNumType over clientBrainPower, with the same null-to-empty rule and
         * a fresh list per call.
         */
        public List<BaseObject> getClientNumType() {
            List<BaseObject> clientNumTypes = new ArrayList<>();
            if (clientBrainPower != null) {
                for (String type : clientBrainPower) {
                    clientNumTypes.add(new BaseObject(0, type, type));
                }
            }
            return clientNumTypes;
        }

        /**
         * client_trace_type_upgrade and trail_client_trace_type read different JSON keys and are
         * filled independently; the same goes for source_trace_type and trail_source_trace_type.
         */
        public List<TrackType> client_trace_type_upgrade;//客源跟进类型
        public List<TrackType> source_trace_type;//房源跟进类型
        public List<TrackType> trail_client_trace_type;//客源跟进类型
        public List<TrackType> trail_source_trace_type;//房源跟进类型
        public List<String> tags;//房源标签
        @SerializedName("category") public List<String> category;//周边配套
        @SerializedName("announce_type") public List<String> announceType;//发布渠道
        @SerializedName("apply_source_type")
        public List<String> applySourceType;//抢盘--新增方式
        @SerializedName("apply_client_type")
        public List<String> applyClientType;//抢客--可抢客户
        public List<String> apply_status;//转单申请状态
        public List<String> approve_status;

        @SerializedName("arch_square_range")
        public List<Range> arch_square_range;

        /**
         * These two lists hold BaseObject items parsed directly from JSON, whereas the brain-power
         * lists above only become BaseObjects through the helper methods.
         */
        @SerializedName("client_date_type")
        public List<BaseObject> clientDateType;//FollowWidget 客源 过滤条件的跟进时间

        @SerializedName("source_date_type")
        public List<BaseObject> sourceDateType;//FollowWidget 房源 过滤条件的跟进时间

        /**
         * KeyType items pair key with name, whereas the TraceType lists below pair type with name.
         */
        @SerializedName("schedule_date_type")
        public List<KeyType> scheduleDateType;

        @SerializedName("trace_type")
        public List<TraceType> traceType;

        public List<TraceType> only_status;

        public List<String> owner_relation;

        public List<String> client_relation;

        @SerializedName("trace_obj") public List<String> traceObj;

        @SerializedName("trace_organization") public List<String> traceOrganization;

        public List<String> purpose;
        /* 钥匙 */
        public List<TraceType> key_approve_status; // 钥匙查看审核状态
        /**
         * trace_status is a single object rather than a list; convertValuePair on it gives the
         * list form.
         */
        @SerializedName("trace_status")
        public TraceStatus traceStatus;
        public List<TraceType> only_date_type;
        /* 独家调佣 */
        public List<String> type; // 类型
        public List<TraceType>  key_date_type; // 日期类型
        public List<String> bargain_sale_type; // 谈价类型
        public List<String> only_approve_status;

        public List<String> deposit_date_type;
        public List<String> deposit_status;
        public List<String> deposit_code_type;
        public List<String> deposit_sale_type;
        public List<String> only_approve_status_new;
        public List<String> source_credit; // 房源信用信息选项
        public List<String> key_search_status;

        /**
         * key_code_type holds TraceType pairs while key_operator_type is plain strings, so the two
         * are read differently.
         */
        public List<TraceType> key_code_type;
        public List<String> key_operator_type;
        public List<TrackType> client_schedule_type;//客源跟进类型
        public List<TrackType> source_schedule_type;//房源跟进类型
        public List<String> supporting; // 房源设施
        public List<String> decorate;   // 定金配置房源交易装修状态
        /**
         * room_hall is read into roomHall as HouseType items.
         */
        @SerializedName("room_hall") public List<HouseType> roomHall;
        public List<String> lift_number_add; // 电梯
        public List<String> hall_add; // 大厅
        public List<String> room_add; // 房间
        public List<String> kitchen_add; // 厨房
        public List<String> toilet_add; // 厕所

        public List<String> balcony_add; // 阳台
        /**
         * floor_range arrives as Range items, while room_range next to it is plain strings.
         */
        @SerializedName("floor_range")
        public List<Range> floorRange;
        public List<String> room_range;
        public List<String> direction;//房源朝向

        public List<String> source_come_from;//房源来源渠道
        @SerializedName("ownership_type")
        public List<String> ownershipType;//产权性质
        @SerializedName("ownership_year")
        public List<String> ownershipYear;//产权年限
        @SerializedName("decoration_level")
        public List<String> decorationLevel;//装修程度
        @SerializedName("client_status")
        public List<String> clientStatus;//客源状态
        @SerializedName("client_tags")
        public List<String> clientTags;//客源标签
        @SerializedName("pay_way")
        public List<String> payWay;//客源付款方式
        @SerializedName("arch_type")
        public List<String> archType;//建筑类型
        @SerializedName("lease_pay_way")
        public List<String> leasePayWay;//租金支付方式
        @SerializedName("facility_type")
        public List<String> facilityType;//配套设施
        @SerializedName("special_type")
        public List<String> specialType;//特殊类型
        @SerializedName("only_types")
        public List<String> onlyTypes;
        @SerializedName("power_supply")
        public List<String> powerSupply;//供电
        @SerializedName("water_supply")
        public List<String> waterSupply;//供水
        @SerializedName("gas_supply")
        public List<String> gasSupply;//燃气
        @SerializedName("heating_supply")
        public List<String> heatingSupply;//供暖
        @SerializedName("sale_status")
        public List<String> saleStatus;//房源状态
        @SerializedName("see_house_time")
        public List<String> seeHouseTime;//客源预约的看房时间或房源发布可带看的看房时间
    }

    /**
     * Static, so Gson and other code can create it without any CommonOptions instance.
     */
    public static class KeyType implements Serializable {
        @SerializedName("key")
        public String key;
        @SerializedName("name")
        public String name;
    }

    /**
     * Same shape as KeyType except that the identifying JSON key is type rather than key.
     */
    public static class TraceType implements Serializable {
        @SerializedName("type")
        public String type;
        @SerializedName("name")
        public String name;
    }

    /**
     * Three strings under ready, finished and invalid, each null if its key is missing.
     */
    public static class TraceStatus implements Serializable {
        public String ready; // 待跟进
        public String finished; // 已跟进
        public String invalid; //跟进未成功

        /**
         * Always returns three entries in fixed order: ids 1, 2 and 3, each field's value as the
         * second argument and its key name as the third; a null field still yields its entry, so
         * with finished missing the second item is (2, null, "finished").
         */
        public List<BaseObject> convertValuePair() {
            List<BaseObject> list = new ArrayList<>();
            list.add(new BaseObject(1, ready, "ready"));
            list.add(new BaseObject(2, finished, "finished"));
            list.add(new BaseObject(3, invalid, "invalid"));
            return list;
        }
    }

    /**
     * Fields holds one String per option key, many matching the list keys in Options, and is read
     * from the fields key inside Options.
     */
    public class Fields implements Serializable {
        @SerializedName("ownership_type")
        public String ownershipType;
        @SerializedName("ownership_year")
        public String ownershipYear;
        @SerializedName("decoration_level")
        public String decorationLevel;
        @SerializedName("client_status")
        public String clientStatus;
        @SerializedName("client_level")
        public String clientLevel;
        @SerializedName("pay_way")
        public String payWay;
        @SerializedName("community_type")
        public String communityType;
        @SerializedName("client_tags")
        public String clientTags;
        public String tags;
        @SerializedName("arch_type")
        public String archType;
        @SerializedName("arch_structure")
        public String archStructure;
        @SerializedName("lease_pay_way")
        public String leasePayWay;
        @SerializedName("facility_type")
        public String facilityType;
        @SerializedName("special_type")
        public String specialType;
        public String direction;
        public String supporting;
        @SerializedName("come_from")
        public String comeFrom;
        @SerializedName("excepted_time")
        public String exceptedTime;
        public String type;
        public String purpose;
        public String category;
        @SerializedName("sale_status")
        public String saleStatus;
        @SerializedName("power_supply")
        public String powerSupply;//供电
        @SerializedName("water_supply")
        public String waterSupply;//供水
        @SerializedName("gas_supply")
        public String gasSupply;//燃气
        @SerializedName("heating_supply")
        public String heatingSupply;//供暖
        @SerializedName("see_house_time")
        public String seeHouseTime;//客源预约的看房时间或房源发布可带看的看房时间
        @SerializedName("source_pic_title")
        public String sourcePicTitle;
    }
}
