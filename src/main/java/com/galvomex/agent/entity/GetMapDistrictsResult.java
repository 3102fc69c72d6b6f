/*
 * Models the JSON reply that lists map districts. Gson reads the data array into District records,
 * each Serializable and mapped key by key through @SerializedName, with one field also accepting
 * an alternate key.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 获取地图区域列表返回的实体
 */

public class GetMapDistrictsResult extends BaseEntity {
    @SerializedName("data")
    public List<District> districts;

    /**
     * The sample reply below carries a deleted_at key that has no field here, so Gson skips it.
     * description, region_id and sources_count are absent from the sample and stay null or 0.
     */
    public static class District implements Serializable {
        /**
         * id : 574
         * name : 蓬江区
         * code : EJN
         * created_at : 2016-12-22 18:32:51
         * updated_at : 2016-12-27 18:36:48
         * deleted_at : null
         * province_id : 26
         * city_id : 1
         * pinyin : PJ
         * abbr : YJ
         * latitude :
         * longitude :
         * classification :
         * list_order : 27
         * geohash : null
         * open_status : false
         * approve_status : 0
         * approve_time : null
         */
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("code")
        public String code;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;
        @SerializedName("province_id")
        public int provinceId;
        @SerializedName("city_id")
        public int cityId;
        @SerializedName("pinyin")
        public String pinyin;
        @SerializedName("abbr")
        public String abbr;
        /**
         * latitude and longitude are Strings and can be empty, as in the sample, so check for an
         * empty string before converting them to numbers.
         */
        @SerializedName("latitude")
        public String latitude;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("description")
        public String description;
        /**
         * Read from the key "order" or "list_order"; an absent key leaves 0.
         */
        @SerializedName(value = "order", alternate = {"list_order"})
        public int order;
        /**
         * Null in the sample; a JSON null for a String field leaves the field null.
         */
        @SerializedName("geohash")
        public String geohash;
        @SerializedName("open_status")
        public boolean openStatus;
        @SerializedName("approve_status")
        public int approveStatus;
        @SerializedName("approve_time")
        public String approveTime;
        @SerializedName("region_id")
        public int regionId;
        @SerializedName("sources_count")
        public int sourcesCount;
    }
}
