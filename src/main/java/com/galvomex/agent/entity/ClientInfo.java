/*
 * Client list entry parsed by Gson: identity, type, gender, ranges, district, mobiles, tags,
 * bookmark flag and ClientButtons. @SerializedName maps snake_case JSON keys onto camelCase
 * fields, and the other fields keep the JSON spelling. The range classes are non-static inner
 * classes, while C, Y, W, T and R are static two-string classes grouped by Structure, with R
 * reused by ClientDetail.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientInfo {

    public int id;

    public String uuid;

    public String name;

    public String title;

    public String type;//house,demand,plot //推送消息中有 category: client，type： house，也有category: source ，type： new_source，未知来源，处理为向后端请求客户类型

    public String gender;

    @SerializedName("price_unit")
    public String priceUnit;

    public Tags tags;

    public class Tags {
        public boolean is_sharer;
        public boolean is_subway;
        public boolean is_education;
        public boolean full_amount;
        public boolean is_urgent;
        public boolean approve_status;
        public boolean private_status;
    }


    public String protector_name;


    /**
     * The bounds f and t are strings, so a null (absent) bound stays distinct from "0"; parse them
     * before comparing.
     */
    public class ArchsqureRange {

        public String f;
        public String t;
    }


    public class PriceRange {

        public String f;
        public String t;
    }

    public class FloorRange {

        public String f;
        public String t;
    }

    public class RentPriceRange {

        public String f;
        public String t;
    }

    /**
     * The annotation, not the field name, fixes the JSON key, so the Java field can be renamed
     * while archsqure_range stays the wire name.
     */
    @SerializedName("archsqure_range")
    public ArchsqureRange archsqureRange;

    @SerializedName("price_range")
    public PriceRange priceRange;

    public RentPriceRange rent_price_range;

    @SerializedName("followed_at")
    public String followedAt;

    public List<String> district;

    public List<Mobile> mobiles;

    public class CreatedAt {
        public String date;
    }

    public int book_mark;//是否收藏1是0否

    public ClientButtons buttons;


    public static class C {
        /**
         * f : 0
         * t : 0
         */

        public String f;
        public String t;
    }

    public static class Y {
        /**
         * f : 0
         * t : 0
         */

        public String f;
        public String t;
    }

    public static class W {
        /**
         * f : 0
         * t : 0
         */

        public String f;
        public String t;
    }

    public static class T {
        /**
         * f : 0
         * t : 0
         */

        public String f;
        public String t;
    }

    public static class R {
        /**
         * f : 0
         * t : 0
         */

        public String f;
        public String t;
    }

    /**
     * Each member's name matches its JSON key c, y, w, t or r, and Gson matches keys
     * case-sensitively, so the names have to stay lowercase.
     */
    public static class Structure {
        /**
         * c : {"f":0,"t":0}
         * y : {"f":0,"t":0}
         * w : {"f":0,"t":0}
         * t : {"f":0,"t":0}
         * r : {"f":0,"t":0}
         */

        public C c;
        public Y y;
        public W w;
        public T t;
        public R r;
    }

}
