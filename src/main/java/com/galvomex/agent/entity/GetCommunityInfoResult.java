/*
 * Gson target for one community's detail: the data object becomes a CommunityInfo with counts,
 * coordinates, descriptive fields and a list of Pic records. Every field uses @SerializedName, so
 * Java names can change freely, but the keys in the annotations must match the response. Both
 * nested classes implement Serializable, so a CommunityInfo with its pics can be written through
 * Java serialization. The list fields must then hold serializable lists, such as the ArrayList
 * Gson creates.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetCommunityInfoResult extends BaseEntity {

    @SerializedName("data")
    public CommunityInfo communityInfo;


    public static class CommunityInfo implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        @SerializedName("address")
        public String address;

        @SerializedName("room_num")
        public int roomNum;
        @SerializedName("sale_house_num")
        public int saleHouseNum;
        @SerializedName("lease_house_num")
        public int leaseHouseNum;
        @SerializedName("district")
        public String district;
        /**
         * Coordinates arrive as strings in pos_cox and pos_coy and must be parsed before use.
         */
        @SerializedName("pos_cox")
        public String posCox;
        @SerializedName("pos_coy")
        public String posCoy;
        @SerializedName("description")
        public String description;
        @SerializedName("kaifashang")
        public String kaifashang;
        @SerializedName("wuyegongsi")
        public String wuyegongsi;
        @SerializedName("community_type")
        public List<String> communityType;
        @SerializedName("jungong")
        public String jungong;
        @SerializedName("rongjilv")
        public String rongjilv;
        @SerializedName("lvhulv")
        public String lvhulv;
        /**
         * tingchewei is an int, so a missing or null key reads as 0, which cannot be told apart
         * from a real zero.
         */
        @SerializedName("tingchewei")
        public int tingchewei;
        @SerializedName("wuyefei")
        public String wuyefei;
        @SerializedName("pics")
        public List<Pic> pics;
    }

    public static class Pic implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("link")
        public String link;
        @SerializedName("order")
        public int order;
        @SerializedName("imageable_type")
        public String imageableType;
        @SerializedName("imageable_id")
        public int imageableId;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;
        @SerializedName("album_id")
        public int albumId;
    }
}
