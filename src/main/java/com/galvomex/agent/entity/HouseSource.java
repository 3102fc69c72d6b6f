/*
 * Holds one property listing as JSON mapped by Gson: each field takes its JSON key from its own
 * name or from its @SerializedName annotation. Nested static and inner classes model sub-objects
 * such as room pictures, callers, key and only records, the linked agency_house block and
 * per-field error messages. Public fields are read and written directly, while private ones go
 * through the accessors near the end; of these, getAgency_house_id, getSource_id and getSupporting
 * replace null with an empty value. Assigners and the nested SourceImage are also Parcelable, and
 * clone copies the whole object in one call.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 房源实体
 */

public class HouseSource extends BaseParam implements Serializable, Cloneable {
    /**
     * Primitive, so it stays 0 when the JSON has no id key; a missing id and an id of 0 look the
     * same.
     */
    public int id;
    /**
     * Private, unlike most fields around it, so it is read and written only through getTitle and
     * setTitle; messages for it arrive in Error.title.
     */
    private String title;
    public String type;
    public String summary;

    public String description_lease_private;

    public String version;

    public String from;

    public String lease_status;
    public String sale_status;
    /**
     * These are lists, while lease_status and sale_status above are single strings; each is read
     * from its own JSON key and this class does not keep them in step.
     */
    public List<String> source_lease_status;
    public List<String> source_sale_status;
    public String timeliness;
    public String user_id;

    //获取图片信息
    @SerializedName("sourcePics")
    public SourcePics sourcePics;

    // 按房间分类的房源图片，键为中文房间名
    public static class SourcePics implements Serializable {
        /**
         * Each list is filled from the JSON key given in its annotation rather than from the field
         * name, so fields can be renamed freely but the escaped keys must match the JSON exactly;
         * a room missing from the JSON leaves its list null.
         */
        @SerializedName("\u9633\u53f0")
        public List<SourceImage> balcony;
        @SerializedName("\u6b21\u53671")
        public List<SourceImage> bedroom1;
        @SerializedName("\u6b21\u53672")
        public List<SourceImage> bedroom2;
        @SerializedName("\u6b21\u53673")
        public List<SourceImage> bedroom3;
        @SerializedName("\u9910\u5385")
        public List<SourceImage> diningRoom;
        @SerializedName("\u6237\u578b\u56fe")
        public List<SourceImage> houseType;
        @SerializedName("\u53a8\u623f")
        public List<SourceImage> kitchen;
        @SerializedName("\u5ba2\u5385")
        public List<SourceImage> livingRoom;
        @SerializedName("\u4e3b\u5367")
        public List<SourceImage> masterBedroom;
        @SerializedName("\u536b\u751f\u95f4")
        public List<SourceImage> toilet;
    }


    /**
     * Minimal picture entry used by new_links: a name plus the address of the image.
     */
    public static class Image implements Serializable {
        public String img_name;
        public String img_url;//图片url
    }

    public List<Image> new_links;

    /**
     * Declared without static, so each CallBean is an inner instance tied to an enclosing
     * HouseSource and can only be created through one, as in source.new CallBean(); the same holds
     * for CallersBean, KeyValid, Key, OnlyReverse, Only and KeyReverse.
     */
    public class CallBean implements Serializable {
        public String title;
        public List<CallersBean> callers;
    }

    public class CallersBean implements Serializable {
        public String name;
        public String type;
        /**
         * Primitive int, so it reads 0 when a caller entry has no value key.
         */
        public int value;
    }

    /**
     * Filled from the JSON key "callers" and holds a title plus the list of CallersBean entries;
     * it is null when the key is absent.
     */
    public CallBean callers;
    public HouseButton buttons;
    /**
     * Each picture is kept as a free-form map of string keys to string values, so this class
     * guarantees no key and readers must handle missing entries.
     */
    public List<Map<String, String>> wtPics;

    public List<Assigners> assigners;

    public String house_plan;

    /**
     * Assigner record that travels both as Serializable and as an Android Parcelable; the
     * Parcelable form carries exactly the three fields id, category and org_full.
     */
    public static class Assigners implements Serializable, Parcelable {
        public int id;
        public String category;
        public String org_full;

        /**
         * Android finds this public static field by the name CREATOR when it rebuilds an Assigners
         * from a parcel, so renaming or removing it makes that read fail. createFromParcel
         * delegates to the protected Parcel constructor, and newArray only allocates an empty
         * array of the requested size.
         */
        public static final Creator<Assigners> CREATOR = new Creator<Assigners>() {
            @Override
            public Assigners createFromParcel(Parcel in) {
                return new Assigners(in);
            }

            @Override
            public Assigners[] newArray(int size) {
                return new Assigners[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores values by position with no names, so this order must match the reads
            // in the Parcel constructor below. For example, swapping the two writeString calls
            // would put the org_full text into category on the receiving side.
            dest.writeInt(this.id);
            dest.writeString(this.category);
            dest.writeString(this.org_full);
        }

        public Assigners() {
        }

        /**
         * Reads the fields back in the order writeToParcel wrote them; being protected, it leaves
         * outside code to build instances through CREATOR or the empty constructor.
         */
        protected Assigners(Parcel in) {
            this.id = in.readInt();
            this.category = in.readString();
            this.org_full = in.readString();
        }

        @Override
        public int describeContents() {
            // Returning 0 reports that the parcel holds no file descriptors.
            return 0;
        }
    }


    public String delivery_at;
    public String excepted_time;
    /**
     * key and key_valid are separate JSON objects, and either can be null on its own when the JSON
     * leaves it out.
     */
    public Key key;
    public KeyValid key_valid;

    /**
     * valid is a primitive boolean, so it reads false when the key is missing, the same as an
     * explicit false.
     */
    public class KeyValid implements Serializable {
        public String org;
        public boolean valid;
    }

    public String laiyuan;
    public Only only;
    public OnlyReverse only_reverse;
    public KeyReverse key_reverse;
    public String verify;
    public String verify_reverse;
    public String sale_sender;
    /**
     * Primitive booleans here and on the following lines default to false when their keys are
     * absent, so absence and an explicit false cannot be told apart.
     */
    public boolean sale_entrust;
    public boolean is_full;
    public String lease_sender;
    public boolean lease_entrust;
    /**
     * Prices and floors are kept as strings; parse them before any arithmetic and expect null or
     * non-numeric text.
     */
    public String sale_unit_price;
    /**
     * Private, reached through getRoom and setRoom; the agency_house block carries its own
     * separate room value.
     */
    private String room;
    public String total_floor;
    public String totalFloorId;

    public class Key implements Serializable {
        public String id;
        public String key_date;
        public String agent;
    }

    /**
     * OnlyReverse repeats the fields of Only, and KeyReverse repeats those of Key, yet each is a
     * distinct type filled from its own JSON key.
     */
    public class OnlyReverse implements Serializable {
        public String id;
        public String agent;
        public String only_date;
    }

    public class Only implements Serializable {
        public String id;
        public String agent;
        public String only_date;
    }

    public class KeyReverse implements Serializable {
        public String id;
        public String key_date;
        public String agent;
    }

    /**
     * Public, so direct reads still see null; only getSupporting turns null into an empty list.
     */
    public List<String> supporting;

    public String district_id;
    public String city_id;
    public String business_id;

    public boolean is_subway;
    public boolean if_ckdh_trace_config;
    public boolean is_call_owner;
    public String main_num3;
    public boolean is_view;
    public boolean is_sun;
    public boolean is_school;
    public boolean is_weiyi;
    public boolean is_urgent;
    public boolean open_verification;
    public boolean no_tax;

    public String low_lease_price;
    public String lease_unit_price;

    public String entrust_id;
    public String open;
    public String open_store_id;
    public String open_agent_id;
    public String open_reverse;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    public String sponsor_address;
    public String protector_reverse;
    public String verify_store_id;
    public String verify_agent_id;
    public String verify_group_id;
    public String verify_company_area_id;
    public String verify_company_big_area_id;
    public String verify_mobile;

    /**
     * Static nested copy of the linked house with every value as a String, including counts such
     * as room, hall and total_floor. Many names repeat top-level fields, but the two sets are
     * filled from different JSON keys and can differ.
     */
    public static class AgencyHouse implements Serializable {

        public String balcony;
        public String business_id;
        public String city_id;
        public String community_id;
        public String community_name;
        public String community_type;
        public String decoration_level;
        public String delivery_at;
        public String door_id;
        public String door_name;
        public String floor_id;
        public String floor_name;
        public String floor_name_num;
        public String gas_supply;
        public String hall;
        public String heating_supply;
        public String id;
        public String kitchen;
        public String lift_number;
        public String ownership_type;
        public String ownership_year;
        public String ridgepole_id;
        public String ridgepole_name;
        public String room;
        public String summary;
        public String toilet;
        public String total_floor;
        public String unity_id;
        public String unity_name;
        public String used_square;
        public String district_id;
        public String arch_square;
        public String arch_type;
        public String direction;
        public String arch_structure;
        public String sale_status;
    }

    public AgencyHouse agency_house;

    /**
     * Filled from the JSON key "only_double"; each entry carries id, only_date, agent, type and
     * agent_reverse as strings.
     */
    public List<doubleonly> only_double;

    public static class doubleonly implements Serializable {
        public String id;
        public String only_date;
        public String agent;
        public String type;
        public String agent_reverse;
    }


    //房源图片
    static public class onlyPic implements Serializable {
        /**
         * Boxed Booleans stay null when the key is missing, so check for null before using them in
         * a condition, since unboxing null throws NullPointerException.
         */
        public Boolean can_delete;
        public Boolean can_view;
        public String id;
        public String name;
        public String url;
    }

    public List<onlyPic> only_pic;

    /**
     * level and balcony are private and go through their accessors, while Error.level and
     * Error.balcony hold the messages for them.
     */
    private String level;

    private String balcony;


    public String uuid;

    /**
     * Read through getAgency_house_id, which returns an empty string instead of null, though the
     * field itself can still hold null.
     */
    @SerializedName("agency_house_id")
    public String agency_house_id;
    @SerializedName("agent")
    public String agent;
    /**
     * Annotations in this block map snake_case JSON keys onto camelCase fields, most of them
     * private and reached only through the accessors below.
     */
    @SerializedName("arch_square")
    private String archSquare;
    @SerializedName("arch_structure")
    private String archStructure;
    @SerializedName("arch_type")
    private String archType;
    @SerializedName("build_years")
    private String buildYears;
    /**
     * No annotation, so Gson uses the field name itself as the JSON key.
     */
    private String category;
    @SerializedName("come_from")
    private String comeFrom;
    @SerializedName("community_id")
    private String communityId;
    @SerializedName("community_name")
    public String communityName;
    @SerializedName("community_type")
    private String communityType;
    private String credit;
    @SerializedName("decoration_level")
    private String decorationLevel;
    private String direction;
    @SerializedName("door_id")
    private String doorId;
    @SerializedName("door_name")
    private String doorName;
    public String door_detail;
    public String door_detail_info;
    /**
     * Written out in full because the nested HouseSource.SourceImage below shadows the simple name
     * inside this class; this list holds the separate top-level SourceImage type of the same
     * package.
     */
    @SerializedName("edit_pics")
    public List<com.galvomex.agent.entity.SourceImage> editPics;
    private String email;
    @SerializedName("floor_id")
    private String floorId;
    @SerializedName("floor_name")
    private String floorName;
    @SerializedName("gas_supply")
    private String gasSupply;
    private String hall;
    @SerializedName("heating_supply")
    private String heatingSupply;
    @SerializedName("high_price")
    private String highPrice;
    @SerializedName("is_key")
    private String isKey;
    @SerializedName("key_time")
    private String keyTime;
    public String kitchen;
    @SerializedName("lease_pay_way")
    private String leasePayWay;
    @SerializedName("lease_price")
    private String leasePrice;
    public String lift_number;
    @SerializedName("low_price")
    private String lowPrice;
    /**
     * A single mobile string, kept apart from the mobiles list on the next line; setting one does
     * not update the other.
     */
    private String mobile;
    public List<Mobile> mobiles;
    @SerializedName("owner_name")
    private String ownerName;
    @SerializedName("ownership_type")
    private String ownershipType;
    @SerializedName("ownership_year")
    private String ownershipYear;
    @SerializedName("pay_way")
    private String payWay;
    public String private_summary;
    private String qq;
    public String relation;
    @SerializedName("ridgepole_id")
    private String ridgepoleId;
    @SerializedName("ridgepole_name")
    private String ridgepoleName;
    @SerializedName("see_house_time")
    private String seeHouseTime;
    public String sex;
    @SerializedName("source_id")
    public String source_id;
    /**
     * The JSON key here is "only_house", not the field name, and likewise "tax_date" below; the
     * accessors are named after the field, not after the key.
     */
    @SerializedName("only_house")
    private String source_only_house;
    @SerializedName("tax_date")
    private String source_tax_date;
    @SerializedName("store")
    public String store;
    private String toilet;
    @SerializedName("unity_id")
    private String unityId;
    @SerializedName("unity_name")
    private String unityName;
    @SerializedName("used_square")
    private String usedSquare;
    private String weixin;

    /**
     * Holds per-field messages: each array holds the texts returned for the JSON key named by the
     * field or its annotation, and stays null when that key has no messages.
     */
    public static class Error extends BaseError {
        public String[] level;
        public String[] title;
        public String[] balcony;
        public String[] hall;
        public String[] category;
        public String[] supporting;
        public String[] summary;
        public String[] toilet;
        public String[] tags;
        @SerializedName("lease_pay_way")
        public String[] leasePayWay;
        public String[] qq;
        public String[] weixin;
        public String[] room;
        public String[] email;
        @SerializedName("is_key")
        public String[] isKey;

        /**
         * Keys with a dot report errors on fields of the nested agency_house object; the
         * annotation is required because a Java field name cannot contain a dot.
         */
        @SerializedName("agency_house.balcony")
        public String[] agency_house_balcony;

        @SerializedName("agency_house.sale_status")
        public String[] agency_house_sale_status;
        @SerializedName("agency_house.decoration_level")
        public String[] agency_house_decoration_level;
        @SerializedName("agency_house.floor_name_num")
        public String[] agency_house_floor_name_num;
        @SerializedName("low_price")
        public String[] lowPrice;
        @SerializedName("arch_structure")
        public String[] archStructure;
        @SerializedName("used_square")
        public String[] usedSquare;
        @SerializedName("community_type")
        public String[] communityType;
        @SerializedName("arch_type")
        public String[] archType;
        @SerializedName("lease_price")
        public String[] leasePrice;
        @SerializedName("see_house_time")
        public String[] seeHouseTime;
        @SerializedName("pay_way")
        public String[] payWay;
        @SerializedName("decoration_level")
        public String[] decorationLevel;
        @SerializedName("arch_square")
        public String[] archSquare;
        @SerializedName("ownership_type")
        public String[] ownershipType;
        @SerializedName("come_from")
        public String[] comeFrom;
        @SerializedName("floor_id")
        public String[] floorId;
        @SerializedName("high_price")
        public String[] highPrice;
        @SerializedName("unity_id")
        public String[] unityId;
        @SerializedName("door_name")
        public String[] doorName;
        @SerializedName("unity_name")
        public String[] unityName;
        @SerializedName("ownership_year")
        public String[] ownershipYear;
        @SerializedName("ridgepole_name")
        public String[] ridgepoleName;
        @SerializedName("build_years")
        public String[] buildYears;
        @SerializedName("community_id")
        public String[] communityId;
        @SerializedName("floor_name")
        public String[] floorName;
        @SerializedName("key_time")
        public String[] keyTime;
        @SerializedName("ridgepole_id")
        public String[] ridgepoleId;
        @SerializedName("heating_supply")
        public String[] heatingSupply;
        @SerializedName("door_id")
        public String[] doorId;
        @SerializedName("key_owner")
        public String[] keyOwner;
        @SerializedName("direction")
        public String[] direction;
        @SerializedName("delivery_at")
        public String[] delivery_at;
        @SerializedName("gas_supply")
        public String[] gasSupply;

        @SerializedName("agency_house.ownership_year")
        public String[] agency_house_ownership_year;
        @SerializedName("agency_house.ownership_type")
        public String[] agency_house_ownership_type;
        @SerializedName("agency_house.community_type")
        public String[] agency_house_community_type;
        @SerializedName("agency_house.arch_type")
        public String[] agency_house_arch_type;
        @SerializedName("agency_house.arch_structure")
        public String[] agency_house_arch_structure;
        @SerializedName("agency_house.hall")
        public String[] agency_house_hall;
        @SerializedName("agency_house.gas_supply")
        public String[] agency_house_gas_supply;
        @SerializedName("agency_house.lift_number")
        public String[] agency_house_lift_number;
        @SerializedName("agency_house.room")
        public String[] agency_house_room;
        @SerializedName("agency_house.heating_supply")
        public String[] agency_house_heating_supply;
        @SerializedName("agency_house.used_square")
        public String[] agency_house_used_square;
        @SerializedName("agency_house.direction")
        public String[] agency_house_direction;
        @SerializedName("agency_house.arch_square")
        public String[] agency_house_arch_square;
        @SerializedName("agency_house.total_floor")
        public String[] agency_house_total_floor;
        @SerializedName("agency_house.delivery_at")
        public String[] agency_house_delivery_at;
        @SerializedName("agency_house.toilet")
        public String[] agency_house_toilet;
        @SerializedName("agency_house.kitchen")
        public String[] agency_house_kitchen;
        @SerializedName("agency_house.summary")
        public String[] agency_house_summary;
    }

    /**
     * Takes the JSON key "source_pics" and holds SourceImageResult.SourceImage items, a type other
     * than both SourceImage classes used in this class.
     */
    @SerializedName("source_pics")
    public List<SourceImageResult.SourceImage> addSourcePics;

    /**
     * Plain picture entry with a cover flag; unlike the neighbouring picture types it does not
     * implement Serializable.
     */
    public static class AddSourcePics {
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
        @SerializedName("summary")
        public String summary;
        @SerializedName("is_cover")
        public boolean isCover;
    }

    /**
     * Picture entry used by SourcePics; it is Serializable for Java serialization and Parcelable
     * for Android parcels, with the same eight fields in both.
     */
    public static class SourceImage implements Serializable, Parcelable {
        @SerializedName("url")
        public String url;
        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        @SerializedName("summary")
        public String summary;
        @SerializedName("is_cover")
        public boolean isCover;
        /**
         * No annotations, so Gson reads these three from keys spelled like the fields; all are
         * strings.
         */
        public String height;
        public String length;
        public String width;

        public SourceImage() {
        }

        /**
         * Android looks this up under the name CREATOR to rebuild a SourceImage, and
         * createFromParcel hands off to the protected Parcel constructor.
         */
        public static final Creator<SourceImage> CREATOR = new Creator<SourceImage>() {
            @Override
            public SourceImage createFromParcel(Parcel in) {
                return new SourceImage(in);
            }

            @Override
            public SourceImage[] newArray(int size) {
                return new SourceImage[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eight values are written in a fixed order that the Parcel constructor must read in
            // the same order, so a new field has to go at the same position in both places.
            dest.writeString(this.url);
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.summary);
            // isCover goes out as a byte, 1 for true and 0 for false, and is read back as true for
            // any non-zero byte.
            dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
            dest.writeString(this.height);
            dest.writeString(this.length);
            dest.writeString(this.width);
        }

        protected SourceImage(Parcel in) {
            this.url = in.readString();
            this.id = in.readInt();
            this.title = in.readString();
            this.summary = in.readString();
            this.isCover = in.readByte() != 0;
            this.height = in.readString();
            this.length = in.readString();
            this.width = in.readString();
        }
    }

    /**
     * Returns "" when the field is null, so callers can concatenate or compare without a null
     * check; for example, a listing parsed without agency_house_id yields "".
     */
    public String getAgency_house_id() {
        return agency_house_id == null ? "" : agency_house_id;
    }

    public void setAgency_house_id(String agency_house_id) {
        this.agency_house_id = agency_house_id;
    }

    /**
     * Returns the stored value as is, null included; most accessors from here on do the same,
     * unlike getAgency_house_id, getSource_id and getSupporting.
     */
    public String getSource_tax_date() {
        return source_tax_date;
    }

    public void setSource_tax_date(String source_tax_date) {
        this.source_tax_date = source_tax_date;
    }

    public String getSource_only_house() {
        return source_only_house;
    }

    public void setSource_only_house(String source_only_house) {
        this.source_only_house = source_only_house;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    /**
     * Same empty-string fallback as getAgency_house_id: setting null stores null again, and this
     * getter keeps masking it.
     */
    public String getSource_id() {
        return source_id == null ? "" : source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setRidgepoleId(String ridgepoleId) {
        this.ridgepoleId = ridgepoleId;
    }

    public String getRidgepoleId() {
        return ridgepoleId;
    }

    public void setRidgepoleName(String ridgepoleName) {
        this.ridgepoleName = ridgepoleName;
    }

    public String getRidgepoleName() {
        return ridgepoleName;
    }

    public void setUnityId(String unityId) {
        this.unityId = unityId;
    }

    public String getUnityId() {
        return unityId;
    }

    public void setUnityName(String unityName) {
        this.unityName = unityName;
    }

    public String getUnityName() {
        return unityName;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getDoorId() {
        return doorId;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getRoom() {
        return room;
    }

    public void setHall(String hall) {
        this.hall = hall;
    }

    public String getHall() {
        return hall;
    }

    public void setToilet(String toilet) {
        this.toilet = toilet;
    }

    public String getToilet() {
        return toilet;
    }

    public void setBalcony(String balcony) {
        this.balcony = balcony;
    }

    public String getBalcony() {
        return balcony;
    }

    public void setArchSquare(String archSquare) {
        this.archSquare = archSquare;
    }

    public String getArchSquare() {
        return archSquare;
    }

    public void setUsedSquare(String usedSquare) {
        this.usedSquare = usedSquare;
    }

    public String getUsedSquare() {
        return usedSquare;
    }

    public void setCommunityType(String communityType) {
        this.communityType = communityType;
    }

    public String getCommunityType() {
        return communityType;
    }

    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;
    }

    public String getOwnershipType() {
        return ownershipType;
    }

    public void setOwnershipYear(String ownershipYear) {
        this.ownershipYear = ownershipYear;
    }

    public String getOwnershipYear() {
        return ownershipYear;
    }

    public void setBuildYears(String buildYears) {
        this.buildYears = buildYears;
    }

    public String getBuildYears() {
        return buildYears;
    }

    public void setDecorationLevel(String decorationLevel) {
        this.decorationLevel = decorationLevel;
    }

    public String getDecorationLevel() {
        return decorationLevel;
    }

    public void setArchType(String archType) {
        this.archType = archType;
    }

    public String getArchType() {
        return archType;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }

    public void setArchStructure(String archStructure) {
        this.archStructure = archStructure;
    }

    public String getArchStructure() {
        return archStructure;
    }

    public void setHeatingSupply(String heatingSupply) {
        this.heatingSupply = heatingSupply;
    }

    public String getHeatingSupply() {
        return heatingSupply;
    }

    public void setGasSupply(String gasSupply) {
        this.gasSupply = gasSupply;
    }

    public String getGasSupply() {
        return gasSupply;
    }

    public void setSupporting(List<String> supporting) {
        this.supporting = supporting;
    }

    public List<String> getSupporting() {
        // When the field is null, a fresh empty list is returned and not stored, so adding to it
        // is lost: getSupporting().add("x") on a listing without supporting leaves the field null.
        return supporting == null ? new ArrayList<>() : supporting;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setLeasePayWay(String leasePayWay) {
        this.leasePayWay = leasePayWay;
    }

    public String getLeasePayWay() {
        return leasePayWay;
    }

    public void setLeasePrice(String leasePrice) {
        this.leasePrice = leasePrice;
    }

    public String getLeasePrice() {
        return leasePrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public void setIsKey(String isKey) {
        this.isKey = isKey;
    }

    public String getIsKey() {
        return isKey;
    }

    public void setKeyTime(String keyTime) {
        this.keyTime = keyTime;
    }

    public String getKeyTime() {
        return keyTime;
    }

    /**
     * summary is public, so this setter and direct field writes change the same value.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setSeeHouseTime(String seeHouseTime) {
        this.seeHouseTime = seeHouseTime;
    }

    public String getSeeHouseTime() {
        return seeHouseTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQq() {
        return qq;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWeixin() {
        return weixin;
    }

    // 浅拷贝；失败时返回 null
    @Override
    public Object clone() {
        HouseSource source;
        try {
            // super.clone declares the checked CloneNotSupportedException, so the call must sit in
            // a try block.
            source = (HouseSource) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            source = null;
        }
        // Nested objects and lists are shared with the original, so, for example, editing the
        // copy's mobiles list also changes this object's list.
        return source;
    }

}
