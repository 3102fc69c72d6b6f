/*
 * Models the JSON reply that lists houses for the map. Gson reads the data array into House
 * records, each mapped key by key through @SerializedName. A House nests further types:
 * AgencyHouse under agency_house, a list of SourcePics under source_pics, and DisplayPics under
 * display_pics, which holds two fixed room groups that each carry a list of DisplayPicDetail.
 * These types declare no methods and only hold what Gson reads, so keys without a field are
 * dropped and missing keys leave null, 0 or false. The same key can have a different type at
 * different levels, so check each declared type before comparing values.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取地图中房源列表返回的实体
 */

public class GetMapHouseResult extends BaseEntity {
    /**
     * Null when data is absent or null; an empty array yields an empty list.
     */
    @SerializedName("data")
    public List<House> houses;

    public static class House {
        @SerializedName("id")
        public int id;
        /**
         * agent_id is a String here, while agent_id in SourcePics and DisplayPicDetail is an int.
         * Gson's String reading also takes a bare number, so 123 arrives as "123".
         */
        @SerializedName("agent_id")
        public String agentId;
        @SerializedName("city_id")
        public int cityId;
        @SerializedName("district_id")
        public int districtId;
        @SerializedName("business_id")
        public int businessId;
        @SerializedName("agency_house_id")
        public int agencyHouseId;
        /**
         * uuid is read as plain text; Gson does not check its format.
         */
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("sale_status")
        public String saleStatus;
        @SerializedName("title")
        public String title;
        /**
         * Gson's int reading takes integral numbers only. 85 or 85.0 is accepted, but 85.5 makes
         * the whole parse fail with a JsonSyntaxException.
         */
        @SerializedName("score")
        public int score;
        @SerializedName("level")
        public String level;
        @SerializedName("click_num")
        public int clickNum;
        @SerializedName("updated_at")
        public String updatedAt;
        @SerializedName("verify_store_id")
        public String verifyStoreId;
        @SerializedName("open_agent_id")
        public String openAgentId;
        @SerializedName("verify_agent_id")
        public int verifyAgentId;
        @SerializedName("house_id")
        public int houseId;
        @SerializedName("discussed_at")
        public String discussedAt;
        /**
         * is_top, is_key, is_view and is_locked are Strings, while is_subway, is_school, is_sun,
         * is_only, is_full and is_urgent are ints, so keys of the same style need different
         * comparisons.
         */
        @SerializedName("is_top")
        public String isTop;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("cover")
        public String cover;
        @SerializedName("is_key")
        public String isKey;
        @SerializedName("sex")
        public String sex;
        @SerializedName("weixin")
        public String weixin;
        @SerializedName("qq")
        public String qq;
        @SerializedName("email")
        public String email;
        @SerializedName("community_id")
        public int communityId;
        @SerializedName("community_name")
        public String communityName;
        @SerializedName("relation")
        public String relation;
        @SerializedName("followed_num")
        public int followedNum;
        @SerializedName("discussed_num")
        public int discussedNum;
        @SerializedName("pay_way")
        public String payWay;
        /**
         * sale_unit_price, low_price and high_price are ints, so a fractional price in the reply
         * makes parsing fail rather than being truncated.
         */
        @SerializedName("sale_unit_price")
        public int saleUnitPrice;
        @SerializedName("created_at")
        public String createdAt;
        /**
         * Null when source_pics is missing. Each element becomes a SourcePics, which has the same
         * fields as DisplayPicDetail but is a separate type, so a list of one cannot be used where
         * the other is expected.
         */
        @SerializedName("source_pics")
        public List<SourcePics> sourcePics;
        @SerializedName("low_price")
        public int lowPrice;
        @SerializedName("high_price")
        public int highPrice;
        @SerializedName("authorize")
        public String authorize;
        @SerializedName("followed_at")
        public String followedAt;
        /**
         * Only the two room keys declared in DisplayPics are read from this object; any other room
         * key in the reply is ignored.
         */
        @SerializedName("display_pics")
        public DisplayPics displayPics;
        @SerializedName("related")
        public int related;
        @SerializedName("requirement")
        public String requirement;
        @SerializedName("category")
        public String category;
        @SerializedName("see_house_time")
        public String seeHouseTime;
        @SerializedName("loushu_url")
        public String loushuUrl;
        @SerializedName("is_subway")
        public int isSubway;
        @SerializedName("is_school")
        public int isSchool;
        @SerializedName("is_sun")
        public int isSun;
        @SerializedName("lease_way")
        public String leaseWay;
        /**
         * low_lease_price and lease_unit_price are ints while lease_price is a String, so
         * combining them needs a conversion, and an empty lease_price string cannot be parsed as a
         * number.
         */
        @SerializedName("low_lease_price")
        public int lowLeasePrice;
        @SerializedName("key_agent_id")
        public String keyAgentId;
        @SerializedName("key_time")
        public String keyTime;
        @SerializedName("key_store_id")
        public int keyStoreId;
        @SerializedName("only_store_id")
        public int onlyStoreId;
        @SerializedName("only_agent_id")
        public String onlyAgentId;
        @SerializedName("approve_status")
        public int approveStatus;
        @SerializedName("lease_pay_way")
        public String leasePayWay;
        @SerializedName("lease_price")
        public String leasePrice;
        /**
         * Holds a nested object that is null when agency_house is missing or null, so dereference
         * it only after a null check.
         */
        @SerializedName("agency_house")
        public AgencyHouse agencyHouse;
        @SerializedName("excepted_time")
        public String exceptedTime;
        /**
         * is_only is an int, while only_money, only_code and the only_ dates are Strings, so the
         * dates stay as the text the server sent and need parsing before comparison.
         */
        @SerializedName("is_only")
        public int isOnly;
        @SerializedName("only_code")
        public String onlyCode;
        @SerializedName("only_sign_date")
        public String onlySignDate;
        @SerializedName("only_end_date")
        public String onlyEndDate;
        @SerializedName("lease_area")
        public String leaseArea;
        @SerializedName("lease_unit_price")
        public int leaseUnitPrice;
        @SerializedName("come_from")
        public String comeFrom;
        @SerializedName("owner_name")
        public String ownerName;
        @SerializedName("only_money")
        public String onlyMoney;
        @SerializedName("remaining_finished_days")
        public String remainingFinishedDays;
        @SerializedName("remaining_tracking_days")
        public String remainingTrackingDays;
        @SerializedName("is_view")
        public String isView;
        /**
         * deleted_at is a String here but an Object in GetMapCommunityResult.Community, so the two
         * are read differently.
         */
        @SerializedName("deleted_at")
        public String deletedAt;
        @SerializedName("summary")
        public String summary;
        @SerializedName("locked_at")
        public String lockedAt;
        @SerializedName("seen_at")
        public String seenAt;
        @SerializedName("intro")
        public String intro;
        /**
         * owner_id is an int here but a String in AgencyHouse.
         */
        @SerializedName("owner_id")
        public int ownerId;
        @SerializedName("is_locked")
        public String isLocked;
        @SerializedName("no_tax")
        public int noTax;
        @SerializedName("is_full")
        public int isFull;
        @SerializedName("locked_agent_id")
        public String lockedAgentId;
        @SerializedName("locked_way")
        public String lockedWay;
        @SerializedName("approve_at")
        public String approveAt;
        @SerializedName("is_urgent")
        public int isUrgent;
        @SerializedName("delete_status")
        public int deleteStatus;
        @SerializedName("seen_num")
        public int seenNum;
        @SerializedName("open_store_id")
        public int openStoreId;
        @SerializedName("supporting")
        public String supporting;
        @SerializedName("open_at")
        public String openAt;
        @SerializedName("if_pic")
        public String ifPic;
        @SerializedName("member_id")
        public String memberId;

        /**
         * Mirrors the agency_house object. It repeats several keys of House, such as community_id
         * and sale_status, and Gson fills each level only from its own JSON object.
         */
        public static class AgencyHouse {
            @SerializedName("address")
            public String address;
            @SerializedName("business_id")
            public int businessId;
            @SerializedName("city_id")
            public int cityId;
            @SerializedName("community_id")
            public int communityId;
            @SerializedName("community_name")
            public String communityName;
            @SerializedName("community_type")
            public String communityType;
            @SerializedName("created_at")
            public String createdAt;
            @SerializedName("decoration_level")
            public String decorationLevel;
            @SerializedName("district_id")
            public int districtId;
            @SerializedName("floor_id")
            public int floorId;
            @SerializedName("floor_name")
            public String floorName;
            @SerializedName("id")
            public int id;
            @SerializedName("keywords")
            public String keywords;
            @SerializedName("lift_number")
            public int liftNumber;
            @SerializedName("pos_cox")
            public String posCox;
            @SerializedName("pos_coy")
            public String posCoy;
            @SerializedName("ridgepole_id")
            public int ridgepoleId;
            @SerializedName("ridgepole_name")
            public String ridgepoleName;
            /**
             * room, hall, kitchen, toilet and balcony are ints, so a missing key reads as 0, the
             * same as an explicit 0.
             */
            @SerializedName("room")
            public int room;
            @SerializedName("source_category")
            public String sourceCategory;
            @SerializedName("source_id")
            public String sourceId;
            @SerializedName("status")
            public String status;
            @SerializedName("summary")
            public String summary;
            @SerializedName("title")
            public String title;
            @SerializedName("toilet")
            public int toilet;
            @SerializedName("updated_at")
            public String updatedAt;
            @SerializedName("used_square")
            public String usedSquare;
            /**
             * Object fields such as used_years take Gson's runtime type for the JSON value: a
             * number becomes a Double, so 10 reads as 10.0, and a string stays a String.
             */
            @SerializedName("used_years")
            public Object usedYears;
            @SerializedName("water_supply")
            public String waterSupply;
            @SerializedName("approve_at")
            public String approveAt;
            @SerializedName("approve_desc")
            public String approveDesc;
            @SerializedName("approve_status")
            public int approveStatus;
            @SerializedName("arch_square")
            public String archSquare;
            @SerializedName("arch_structure")
            public String archStructure;
            @SerializedName("arch_type")
            public String archType;
            @SerializedName("door_id")
            public int doorId;
            @SerializedName("door_name")
            public String doorName;
            @SerializedName("heating_supply")
            public String heatingSupply;
            @SerializedName("power_supply")
            public String powerSupply;
            @SerializedName("total_floor")
            public String totalFloor;
            @SerializedName("tags")
            public String tags;
            @SerializedName("really_houses_id")
            public String reallyHousesId;
            @SerializedName("unity_id")
            public int unityId;
            @SerializedName("unity_name")
            public String unityName;
            @SerializedName("direction")
            public String direction;
            @SerializedName("ownership_type")
            public String ownershipType;
            @SerializedName("owner_id")
            public String ownerId;
            @SerializedName("sale_status")
            public String saleStatus;
            @SerializedName("balcony")
            public int balcony;
            @SerializedName("delivery_at")
            public String deliveryAt;
            @SerializedName("build_years")
            public Object buildYears;
            @SerializedName("gas_supply")
            public String gasSupply;
            @SerializedName("hall")
            public int hall;
            @SerializedName("kitchen")
            public int kitchen;
            @SerializedName("ownership_desc")
            public Object ownershipDesc;
            @SerializedName("ownership_no")
            public Object ownershipNo;
            @SerializedName("ownership_year")
            public String ownershipYear;
        }

        /**
         * Each field maps one fixed JSON key for a room group: the key 客厅 fills the field of the
         * same name, and the key 阳台 fills balcony.
         */
        public static class DisplayPics {
            /**
             * The Java identifier uses the same non-ASCII characters as its key, which Java allows
             * in identifiers.
             */
            @SerializedName("客厅")
            public LivingRoom 客厅;
            @SerializedName("阳台")
            public Balcony balcony;

            /**
             * LivingRoom and Balcony have identical fields but are distinct types, so a method
             * written for one does not accept the other.
             */
            public static class LivingRoom {
                /**
                 * summary :
                 * data : []
                 * title : 客厅
                 */
                @SerializedName("summary")
                public String summary;
                @SerializedName("title")
                public String title;
                /**
                 * Empty in the sample, which Gson reads as an empty list; a missing data key gives
                 * null instead.
                 */
                @SerializedName("data")
                public List<DisplayPicDetail> data;
            }

            public static class Balcony {
                /**
                 * summary : null
                 * data : []
                 * title : 阳台
                 */
                @SerializedName("summary")
                public String summary;
                @SerializedName("title")
                public String title;
                @SerializedName("data")
                public List<DisplayPicDetail> data;
            }
        }

        /**
         * Item type for each room group's data list. is_cover is a boolean, so it accepts
         * true/false or a string parsed by Boolean.parseBoolean, and a numeric 1 would fail
         * parsing.
         */
        public static class DisplayPicDetail {
            @SerializedName("id")
            public int id;
            @SerializedName("source_id")
            public int sourceId;
            @SerializedName("agent_id")
            public int agentId;
            @SerializedName("is_cover")
            public boolean isCover;
            @SerializedName("name")
            public String name;
            @SerializedName("title")
            public String title;
            @SerializedName("url")
            public String url;
            @SerializedName("summary")
            public String summary;
        }

        /**
         * Item type for source_pics; its fields and their types match DisplayPicDetail key for
         * key.
         */
        public static class SourcePics {
            @SerializedName("id")
            public int id;
            @SerializedName("source_id")
            public int sourceId;
            @SerializedName("agent_id")
            public int agentId;
            @SerializedName("is_cover")
            public boolean isCover;
            @SerializedName("name")
            public String name;
            @SerializedName("title")
            public String title;
            @SerializedName("url")
            public String url;
            @SerializedName("summary")
            public String summary;
        }
    }
}
