/*
 * Models the JSON reply that lists communities for the map. Gson reads the top-level data array
 * into communities, one Community per element, and matches each field to the JSON key named in its
 * @SerializedName. Community is Serializable, so a whole record can be passed through Java
 * serialization. Keys the server sends that have no field here are skipped. Declared keys missing
 * from the reply leave null for objects, 0 for ints and false for booleans.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 获取地图中小区列表返回的实体
 */

public class GetMapCommunityResult extends BaseEntity {
    /**
     * Null when the reply has no data key or data is null; an empty JSON array gives an empty
     * list.
     */
    @SerializedName("data")
    public List<Community> communities;


    public static class Community implements Serializable {

        /**
         * Gson's int reading also accepts a quoted number such as "42". A JSON null leaves the
         * primitive at 0, because Gson does not assign null to primitive fields.
         */
        @SerializedName("id")
        public int id;
        @SerializedName("service_company_loc")
        public String serviceCompanyLoc;
        @SerializedName("service_company")
        public String serviceCompany;
        @SerializedName("service_company_phone")
        public String serviceCompanyPhone;
        @SerializedName("use_right_year")
        public String useRightYear;
        @SerializedName("green_rate")
        public String greenRate;
        @SerializedName("occupancy_rate")
        public String occupancyRate;
        @SerializedName("parking_fee")
        public String parkingFee;
        @SerializedName("title")
        public String title;
        @SerializedName("code")
        public String code;
        @SerializedName("community_special")
        public String communitySpecial;
        @SerializedName("community_type")
        public String communityType;
        @SerializedName("address")
        public String address;
        @SerializedName("city_id")
        public int cityId;
        @SerializedName("district_id")
        public int districtId;
        @SerializedName("business_id")
        public int businessId;
        @SerializedName("heating_fee")
        public String heatingFee;
        @SerializedName("water_supply")
        public String waterSupply;
        @SerializedName("elevator_service")
        public String elevatorService;
        @SerializedName("water_fee")
        public String waterFee;
        @SerializedName("power_supply")
        public String powerSupply;
        @SerializedName("gas_fee")
        public String gasFee;
        @SerializedName("status")
        public String status;
        @SerializedName("parking_type")
        public String parkingType;
        @SerializedName("gas_supply")
        public String gasSupply;
        @SerializedName("heating_supply")
        public String heatingSupply;
        @SerializedName("power_fee")
        public String powerFee;
        @SerializedName("arch_type")
        public String archType;
        @SerializedName("built_time")
        public String builtTime;
        @SerializedName("description")
        public String description;
        @SerializedName("tags")
        public String tags;
        @SerializedName("arch_square")
        public String archSquare;
        @SerializedName("delivery_time")
        public String deliveryTime;
        /**
         * sourceNumber and sourcesCount come from two different keys, source_number and
         * sources_count, and are filled independently of each other.
         */
        @SerializedName("source_number")
        public int sourceNumber;
        @SerializedName("parking_num")
        public int parkingNum;
        @SerializedName("room_num")
        public int roomNum;
        @SerializedName("floor_type")
        public String floorType;
        @SerializedName("plot_rate")
        public String plotRate;
        @SerializedName("network")
        public String network;
        @SerializedName("developer")
        public String developer;
        @SerializedName("developer_phone")
        public String developerPhone;
        @SerializedName("service_fee")
        public String serviceFee;
        @SerializedName("sale_status")
        public String saleStatus;
        @SerializedName("decoration_level")
        public String decorationLevel;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;
        @SerializedName("geohash")
        public String geohash;
        /**
         * Declared as Object, so Gson picks the runtime type from the JSON value: null stays null,
         * a string becomes a String, a number becomes a Double and an object becomes a map.
         */
        @SerializedName("deleted_at")
        public Object deletedAt;
        @SerializedName("developer_periods")
        public int developerPeriods;
        @SerializedName("sale_company_loc")
        public String saleCompanyLoc;
        @SerializedName("sale_service_phone")
        public String saleServicePhone;
        @SerializedName("gate")
        public String gate;
        @SerializedName("current_price")
        public String currentPrice;
        @SerializedName("ancillary_facility")
        public String ancillaryFacility;
        @SerializedName("traffic")
        public String traffic;
        /**
         * Matches the JSON key sefety exactly; changing the annotation value would stop this value
         * from being read.
         */
        @SerializedName("sefety")
        public String sefety;
        @SerializedName("periphery")
        public String periphery;
        @SerializedName("opening_price")
        public String openingPrice;
        /**
         * Read by Gson's boolean adapter, which takes true/false or a string parsed with
         * Boolean.parseBoolean. So "true" gives true and "yes" gives false, while a numeric 0 or 1
         * makes the parse fail.
         */
        @SerializedName("closed_state")
        public boolean closedState;
        /**
         * pos_cox and pos_coy arrive as Strings, so any numeric use needs parsing, and an empty
         * string would make Float.parseFloat throw.
         */
        @SerializedName("pos_cox")
        public String posCox;
        @SerializedName("pos_coy")
        public String posCoy;
        @SerializedName("circle_pos")
        public String circlePos;
        @SerializedName("ceiling_price")
        public String ceilingPrice;
        @SerializedName("keywords")
        public String keywords;
        @SerializedName("launch_desc")
        public String launchDesc;
        @SerializedName("price_desc")
        public String priceDesc;
        @SerializedName("launch_time")
        public String launchTime;
        @SerializedName("map_pull")
        public int mapPull;
        @SerializedName("ownership_type")
        public String ownershipType;
        @SerializedName("land_square")
        public String landSquare;
        @SerializedName("sources_count")
        public int sourcesCount;
        @SerializedName("alias")
        public String alias;

    }
}
