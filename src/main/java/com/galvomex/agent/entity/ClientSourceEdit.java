/*
 * Holds the fields of one client record as a Gson-mapped bean, with the same range classes,
 * Structure holder and Error mirror as ClientSource but without agent, agent_reverse, buttons,
 * mobiles or the sponsor address and position fields, so a serialized instance never carries those
 * keys. Marked fields use the @SerializedName key and unmarked ones their Java name under Gson's
 * default naming. All nested classes implement Serializable alongside the outer class.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Fields inherited from BaseParam are serialized along with these, since Gson walks the superclass
 * chain.
 */
public class ClientSourceEdit extends BaseParam implements Serializable {
    /**
     * Each range class holds two strings f and t, null until set or parsed, with no format or
     * order check.
     */
    static public class RentPriceRange implements Serializable {
        public String f;
        public String t;
    }

    static public class PriceRange implements Serializable {
        public String f;
        public String t;
    }

    static public class ArchsqureRange implements Serializable {
        public String f;
        public String t;
    }

    static public class AgeRange implements Serializable {
        public String f;
        public String t;
    }

    static public class FloorRange implements Serializable {
        public String f;
        public String t;
    }

    /**
     * Only y and c exist on a fresh Structure; r, w and t are null until assigned, so code
     * touching them must set or check them first.
     */
    static public class Structure implements Serializable {

        public R r;
        public W w;
        public Y y = new Y();
        public C c = new C();
        public T t;
    }

    static public class T implements Serializable {
        public String f;
        public String t;
    }

    static public class C implements Serializable {

        public String f;
        public String t;
    }

    static public class Y implements Serializable {
        public String f;
        public String t;
    }

    static public class W implements Serializable {
        public String f;
        public String t;
    }

    static public class R implements Serializable {
        public String f;
        public String t;
    }

    /**
     * Gson writes this private field too, so every serialized instance carries from_pipe set to
     * erp_app; no code here changes it.
     */
    private String from_pipe = "erp_app";

    /**
     * Primitive ints default to 0 and are always written by Gson, so an unset id is sent as 0
     * rather than left out.
     */
    public int city_id;//城市id
    public String uuid;//修改时上传后台返回uuid
    public int id;//客源id
    public String type;//客源类型：sale:售房客源 rent:租房客源
    public String name;//名字
    public String gender;//性别
    public String phone;
    public String description;
    /**
     * Name lists and their id lists are declared separately; nothing here keeps business and
     * businessId, or the district and community pairs, the same length.
     */
    public List<String> business;
    @SerializedName("business_id")
    public List<String> businessId;
    @SerializedName("district")
    public List<String> district;
    @SerializedName("district_id")
    public List<String> districtId;
    @SerializedName("price_range")
    public PriceRange priceRange;
    @SerializedName("rent_price_range")
    public RentPriceRange rentPriceRange;
    @SerializedName("community")
    public List<String> community;
    @SerializedName("community_id")
    public List<String> communityId;
    @SerializedName("arch_type")
    public List<String> archType;
    @SerializedName("facility_type")
    public List<String> facilityType;
    @SerializedName("special_type")
    public List<String> specialType;
    @SerializedName("age_range")
    public AgeRange ageRange;
    public Structure structure;
    @SerializedName("floor_range")
    public FloorRange floorRange;
    @SerializedName("archsqure_range")
    public ArchsqureRange archsqureRange;
    public List<String> direction;
    public List<String> supporting;
    @SerializedName("come_from")
    public String comeFrom;
    @SerializedName("client_status")
    public String clientStatus;
    @SerializedName("client_level")
    public String clientLevel;
    @SerializedName("client_tags")
    public ClientTags clientTags;
    @SerializedName("ownership_type")
    public List<String> ownershipType;
    @SerializedName("community_type")
    public String communityType;
    public String purpose;
    public List<String> lease_pay_way;
    public List<String> pay_way;
    @SerializedName("decoration_level")
    public List<String> decorationLevel;
    public String phone_attr;

    /**
     * Error mirrors the outer JSON keys so a response keyed by field name fills the matching
     * member; members without a key stay null, and all are String arrays except communityType.
     */
    static public class Error extends BaseError implements Serializable {
        public String[] type;
        public String[] gender;
        public String[] name;
        public String[] phone;
        public String[] email;
        public String[] description;
        public String[] qq;
        public String[] weixin;
        public String[] direction;
        public String[] purpose;
        @SerializedName("business_id")
        public String[] businessId;
        @SerializedName("district_id")
        public String[] districtId;
        @SerializedName("price_range")
        public String[] priceRange;
        @SerializedName("community_id")
        public String[] communityId;
        @SerializedName("arch_type")
        public String[] archType;
        @SerializedName("facility_type")
        public String[] facilityType;
        @SerializedName("special_type")
        public String[] specialType;
        @SerializedName("age_range")
        public String[] ageRange;
        public String[] structure;
        @SerializedName("floor_range")
        public String[] floorRange;
        @SerializedName("archsqure_range")
        public String[] archsqureRange;
        public String[] supporting;
        @SerializedName("come_from")
        public String[] comeFrom;
        @SerializedName("client_status")
        public String[] clientStatus;
        @SerializedName("client_level")
        public String[] clientLevel;
        @SerializedName("client_tags")
        public String[] clientTags;
        @SerializedName("ownership_type")
        public String[] ownershipType;
        public String[] phone_attr;
        @SerializedName("community_type")
        public String communityType;
        @SerializedName("decoration_level")
        public String[] decorationLevel;
    }
}
