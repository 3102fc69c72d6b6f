/*
 * Holds one property listing mapped from JSON by Gson: @SerializedName maps snake_case keys onto
 * camelCase fields, and fields already named in snake_case match their keys directly. HouseInfo
 * and several nested types also implement Parcelable, so a listing can be passed between Android
 * components. writeToParcel and the protected Parcel constructor are one pair that must write and
 * read the same fields in the same order, and CREATOR rebuilds instances through that constructor.
 * Only part of the fields take part in that round trip. Any field left out of both methods comes
 * back as its Java default, such as null, false or 0. The nested types hold picture, tag,
 * open-date, trace-command, sync and caller data.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Private fields are reached through the getters and setters below, while public fields are read
 * and written directly by callers.
 */
public class HouseInfo implements Parcelable {
    
    private int id;
    /**
     * uuid has a getter but no setter, so it is filled only by Gson or by the Parcel constructor.
     */
    private String uuid;
    /**
     * Area, price, rating and the other numeric-looking values are kept as Strings exactly as the
     * JSON gives them, so any arithmetic on them has to parse them first.
     */
    @SerializedName("room_type")
    private String roomType;// 房型（三室一厅一卫）
    @SerializedName("arch_square")
    private String archSquare;// 面积(平米)
    private String direction;// 朝向
    private String price;// 价格
    @SerializedName("price_unit")
    private String priceUnit;
    @SerializedName("rate_star")
    private String rateStar;// 等级
    /**
     * Tags is written with writeSerializable rather than field by field, so Tags must stay
     * Serializable for writeToParcel to work.
     */
    private Tags tags;
    @SerializedName("followed_at")
    private String followedAt;
    @SerializedName("cover_url")
    private String coverUrl;// 封面图片链接
    /**
     * summary is public, unlike the neighbouring fields, yet it is still parcelled in the same
     * sequence as the private ones.
     */
    public String summary;
    @SerializedName("price_pre_m2")
    private String pricePreM2;// 单价(元/平米)
    @SerializedName("decoration_level")
    private String decorationLevel;// 装修等级
    @SerializedName("arch_type")
    private String archType;// 建筑类别(板楼、塔楼）
    /**
     * The map coordinates are Strings, so a caller placing a marker must convert them and handle a
     * null or non-numeric value itself.
     */
    @SerializedName("pos_cox")
    private String posCox;// 地图x坐标
    @SerializedName("pos_coy")
    private String posCoy;// 地图y坐标
    private String address;// 地址
    @SerializedName("door_name")
    private String doorName;// 门牌号。
    @SerializedName("floor_name")
    private String floorName;// 楼层。
    @SerializedName("gas_supply")
    private String gasSupply;// 燃气。
    @SerializedName("heating_supply")
    private String heatingSupply;// 取暖方式。
    @SerializedName("ridgepole_name")
    private String ridgepoleName;// 幢号。
    @SerializedName("unity_name")
    private String unityName;// 单元号。
    /**
     * Parcelled with writeTypedList and rebuilt with SourceImage.CREATOR, so SourceImage must
     * expose that CREATOR. A null list is written as -1 and comes back as null, not as an empty
     * list.
     */
    @SerializedName("edit_pics")
    public List<SourceImage> editPics;
    @SerializedName("community_name")
    public String communityName;
    @SerializedName("community_id")
    public int communityId;
    @SerializedName("comment_num")
    public int commentNum;
    @SerializedName("sale_house_num")
    public String saleHouseNum;
    @SerializedName("lease_house_num")
    public String leaseHouseNum;
    @SerializedName("community_pic_num")
    public String communityPicNum;
    @SerializedName("community_pic_cover")
    public String communityPicCover;
    @SerializedName("community_unit_price")
    public String communityUnitPrice;
    /**
     * Read back with PriceTrend's own class loader, so the Parcelable implementation of PriceTrend
     * decides how this value survives the round trip.
     */
    @SerializedName("price_trend")
    public PriceTrend priceTrend;
    @SerializedName("latest_comment")
    public String latestComment;
    @SerializedName("community_type")
    public String communityType;
    /**
     * The room, hall, toilet, balcony and kitchen counts are separate Strings from roomType, and
     * the code does not derive one from the other.
     */
    public String room;
    public String hall;
    public String toilet;
    public String balcony;
    public String kitchen;
    @SerializedName("open_person")
    public String openPerson;
    public String sale_open_id;
    public String sale_status;    //出售状态
    /**
     * Not written to the parcel, so after a round trip this reads false even when the message
     * below was restored.
     */
    public boolean in_community_scope;    //是否在所在小区坐标范围内
    public String community_scope_message;    //不在小区范围内时的提示文字
    public SaleOpenDate sale_open_date;
    public String lease_open_id;
    public String lease_open_person;
    public String lease_status;
    public LeaseOpenDate lease_open_date;
    public String verify_person_id;
    //    审核人
    @SerializedName("verify_person")
    public String verifyPerson;

    /**
     * Parcelled as a nested Parcelable; a null value is written as null and read back as null.
     */
    public HouseButton permissions;

    @SerializedName("book_mark")
    public int bookMark;    //是否标记 (0未关注；1 已关注)
    /**
     * Rebuilt with Mobile.CREATOR, so element order and a null list behave as for editPics.
     */
    public List<Mobile> mobiles;
    public boolean if_ckdh_trace_config; //是否具有查看轨迹权限指令状态（true：可发指令；false：不可发指令）
    /**
     * Each Unckdh parcels only id and uuid, so last_log_at on these elements is null after a round
     * trip.
     */
    public List<Unckdh> unckdh_uuids;    //查看轨迹指令，此字段即是回调标识又是指令标识
    public boolean if_ckfy_trace_config;    //是否具有查看开门详细地址指令状态（true：可发指令；false：不可发指令）
    /**
     * A single Unckfy object rather than a list, written with writeParcelable and read back
     * through the Unckfy class loader.
     */
    public Unckfy unckfy_uuids;

    /**
     * is_call_owner and contacts are filled only by Gson, because writeToParcel does not write
     * them.
     */
    public boolean is_call_owner;
    public List<OpenMobile> contacts;
    public String open_at;
    public String door_detail;
    public String door_detail_info;
    public int sk_trace_num;
    public int trace_num;
    /**
     * None of the four panorama fields is parcelled, so all of them reset to false or null after a
     * round trip.
     */
    public boolean is_panorama;
    public boolean panorama_status;
    public String panorama_url;
    public boolean panorama_shoot;
    /**
     * onlyPic is not Parcelable and this list is not written, so it survives only on the
     * Gson-built instance.
     */
    public List<onlyPic> only_pic;
    /**
     * CallBean is a non-static inner class that is not Parcelable, and it is dropped by the parcel
     * round trip.
     */
    public CallBean callers;
    // 分类: 0=出售; 1=出租;当status小于0时，有分类:草稿:-1=出售,-2=出租;未受理{一般情况下（-3=出售,-4=出租）};已退回（-5=出售,-6=出租）
    public String category;
    /**
     * The two sync records are Gson-only; writeToParcel writes neither of them.
     */
    public SyncSaleBean sync_sale;
    public SyncLeaseBean sync_lease;
    public String delivery_at;
    /**
     * The four listing flags below are not parcelled, so each reads false after a round trip.
     */
    public boolean is_can_pull_off;//是否可下架
    public boolean is_pull_on_sale;//是否挂卖
    public boolean is_can_sync;//是否可同步
    public boolean is_pull_on_lease;//是否挂租
    public boolean is_register;
    public boolean is_locked;
    /**
     * sk_video_url and sk_video_cover_url are the last two values written and read, so any new
     * field appended to the parcel goes after them in both methods.
     */
    public String sk_video_url; //视频链接
    public String sk_video_cover_url; //视频封面图片链接
    /**
     * The protector fields are Gson-only; they are not written to the parcel.
     */
    public String protector_person; //保护人
    public String protector_person_id;//保护人id
    public String protector_person_mobile; //保护人电话

    /**
     * Every accessor from here to the nested classes only reads or assigns its backing field, with
     * no validation or conversion.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setArchSquare(String archSquare) {
        this.archSquare = archSquare;
    }

    public String getArchSquare() {
        return archSquare;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setRateStar(String rateStar) {
        this.rateStar = rateStar;
    }

    public String getRateStar() {
        return rateStar;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    public Tags getTags() {
        return tags;
    }

    public void setFollowedAt(String followedAt) {
        this.followedAt = followedAt;
    }

    public String getFollowedAt() {
        return followedAt;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setPricePreM2(String pricePreM2) {
        this.pricePreM2 = pricePreM2;
    }

    public String getPricePreM2() {
        return pricePreM2;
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

    public void setPosCox(String posCox) {
        this.posCox = posCox;
    }

    public String getPosCox() {
        return posCox;
    }

    public void setPosCoy(String posCoy) {
        this.posCoy = posCoy;
    }

    public String getPosCoy() {
        return posCoy;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getGasSupply() {
        return gasSupply;
    }

    public void setGasSupply(String gasSupply) {
        this.gasSupply = gasSupply;
    }

    public String getHeatingSupply() {
        return heatingSupply;
    }

    public void setHeatingSupply(String heatingSupply) {
        this.heatingSupply = heatingSupply;
    }

    public String getRidgepoleName() {
        return ridgepoleName;
    }

    public void setRidgepoleName(String ridgepoleName) {
        this.ridgepoleName = ridgepoleName;
    }

    public String getUnityName() {
        return unityName;
    }

    public void setUnityName(String unityName) {
        this.unityName = unityName;
    }

    /**
     * A picture record with its own parcel format, independent of HouseInfo's. Its fields are
     * written and read in declaration order.
     */
    public static class SourcePics implements Parcelable {

        @SerializedName("agent_id")
        private int agentId;
        @SerializedName("id")
        private int id;
        @SerializedName("is_cover")
        private boolean isCover;
        @SerializedName("name")
        private String name;
        @SerializedName("source_id")
        private int sourceId;
        @SerializedName("summary")
        private String summary;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public int getAgentId() {
            return agentId;
        }

        public void setAgentId(int agentId) {
            this.agentId = agentId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns the is_cover flag exactly as Gson or the parcel set it.
         */
        public boolean isIsCover() {
            return isCover;
        }

        public void setIsCover(boolean isCover) {
            this.isCover = isCover;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.agentId);
            dest.writeInt(this.id);
            // The boolean is stored as one byte, 1 or 0, and is read back with != 0, so any
            // non-zero byte restores true.
            dest.writeByte(isCover ? (byte) 1 : (byte) 0);
            dest.writeString(this.name);
            dest.writeInt(this.sourceId);
            dest.writeString(this.summary);
            dest.writeString(this.title);
            dest.writeString(this.url);
        }

        /**
         * The no-argument constructor leaves every field at its default, which is the state Gson
         * starts from before assigning JSON values.
         */
        public SourcePics() {
        }

        protected SourcePics(Parcel in) {
            this.agentId = in.readInt();
            this.id = in.readInt();
            this.isCover = in.readByte() != 0;
            this.name = in.readString();
            this.sourceId = in.readInt();
            this.summary = in.readString();
            this.title = in.readString();
            this.url = in.readString();
        }

        /**
         * Android finds this static CREATOR by name to rebuild SourcePics from a parcel, and
         * newArray serves typed array reads.
         */
        public static final Creator<SourcePics> CREATOR = new Creator<SourcePics>() {
            public SourcePics createFromParcel(Parcel source) {
                return new SourcePics(source);
            }

            public SourcePics[] newArray(int size) {
                return new SourcePics[size];
            }
        };
    }

    /**
     * Ten fixed room slots, each keyed in the JSON by the room label given in its annotation. A
     * room the JSON leaves out stays null, and there is no slot for rooms beyond these ten.
     */
    public static class SourcePicsDetail implements Serializable, Parcelable {
        @SerializedName("主卧")
        public PicInfo masterBedroom;
        @SerializedName("客厅")
        public PicInfo livingRoom;
        @SerializedName("餐厅")
        public PicInfo diningRoom;
        @SerializedName("厨房")
        public PicInfo kitchen;
        @SerializedName("阳台")
        public PicInfo balcony;
        @SerializedName("户型图")
        public PicInfo houseType;
        @SerializedName("卫生间")
        public PicInfo toilet;
        @SerializedName("次卧1")
        public PicInfo bedroom1;
        @SerializedName("次卧2")
        public PicInfo bedroom2;
        @SerializedName("次卧3")
        public PicInfo bedroom3;

        /**
         * Serializable so that each slot can go through Parcel.writeSerializable. It holds the
         * picture addresses for one room as a String array, plus that room's summary.
         */
        public static class PicInfo implements Serializable {
            @SerializedName("pics")
            public String[] pics;
            @SerializedName("summary")
            public String summary;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.masterBedroom);
            dest.writeSerializable(this.livingRoom);
            dest.writeSerializable(this.diningRoom);
            dest.writeSerializable(this.kitchen);
            dest.writeSerializable(this.balcony);
            dest.writeSerializable(this.houseType);
            dest.writeSerializable(this.toilet);
            dest.writeSerializable(this.bedroom1);
            dest.writeSerializable(this.bedroom2);
            dest.writeSerializable(this.bedroom3);
        }

        public SourcePicsDetail() {
        }

        protected SourcePicsDetail(Parcel in) {
            // Each readSerializable result is cast to PicInfo, so the write and read orders must
            // match slot for slot or a value lands in the wrong room.
            this.masterBedroom = (PicInfo) in.readSerializable();
            this.livingRoom = (PicInfo) in.readSerializable();
            this.diningRoom = (PicInfo) in.readSerializable();
            this.kitchen = (PicInfo) in.readSerializable();
            this.balcony = (PicInfo) in.readSerializable();
            this.houseType = (PicInfo) in.readSerializable();
            this.toilet = (PicInfo) in.readSerializable();
            this.bedroom1 = (PicInfo) in.readSerializable();
            this.bedroom2 = (PicInfo) in.readSerializable();
            this.bedroom3 = (PicInfo) in.readSerializable();
        }

        public static final Creator<SourcePicsDetail> CREATOR = new Creator<SourcePicsDetail>() {
            public SourcePicsDetail createFromParcel(Parcel source) {
                return new SourcePicsDetail(source);
            }

            public SourcePicsDetail[] newArray(int size) {
                return new SourcePicsDetail[size];
            }
        };
    }

    /**
     * Tags travels through the parcel by Java serialization, so every field added here must itself
     * be Serializable. Its boolean flags default to false when the JSON omits a key.
     */
    public static class Tags implements Serializable {
        public boolean is_only;
        public boolean is_locked;
        public boolean is_school;
        public boolean is_intrust;
        public boolean is_subway;
        public boolean if_pic;
        public boolean credit;
        public boolean is_hot;
        public boolean is_key;
        public boolean is_sk_trace;
        public boolean is_only_orange;
        public boolean is_weituo_orange;
        public boolean is_gold_orange;
        public boolean is_only_purple;
        public boolean is_weituo_purple;
        public boolean is_gold_purple;
        public boolean no_tax;
        public String tax_date;
        public String only_house;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing HouseInfo. It
     * has no parcel support.
     */
    public class SyncSaleBean {

        private int id;
        private int source_id;
        private int agent_id;
        private int operator_id;
        private String org_id;
        private String title;
        private int sync_type;
        private int status;
        private int topping;
        private String verify_at;
        /**
         * Typed Object, so Gson fills it with whatever JSON type arrives, and a caller must check
         * the runtime type before using it.
         */
        private Object deleted_at;
        private String created_at;
        private String updated_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSource_id() {
            return source_id;
        }

        public void setSource_id(int source_id) {
            this.source_id = source_id;
        }

        public int getAgent_id() {
            return agent_id;
        }

        public void setAgent_id(int agent_id) {
            this.agent_id = agent_id;
        }

        public int getOperator_id() {
            return operator_id;
        }

        public void setOperator_id(int operator_id) {
            this.operator_id = operator_id;
        }

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getSync_type() {
            return sync_type;
        }

        public void setSync_type(int sync_type) {
            this.sync_type = sync_type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTopping() {
            return topping;
        }

        public void setTopping(int topping) {
            this.topping = topping;
        }

        public String getVerify_at() {
            return verify_at;
        }

        public void setVerify_at(String verify_at) {
            this.verify_at = verify_at;
        }

        public Object getDeleted_at() {
            return deleted_at;
        }

        public void setDeleted_at(Object deleted_at) {
            this.deleted_at = deleted_at;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }

    /**
     * SyncLeaseBean has the same fields as SyncSaleBean but is a separate type, so a change to one
     * class does not reach the other.
     */
    public class SyncLeaseBean {

        private int id;
        private int source_id;
        private int agent_id;
        private int operator_id;
        private String org_id;
        private String title;
        private int sync_type;
        private int status;
        private int topping;
        private String verify_at;
        private Object deleted_at;
        private String created_at;
        private String updated_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSource_id() {
            return source_id;
        }

        public void setSource_id(int source_id) {
            this.source_id = source_id;
        }

        public int getAgent_id() {
            return agent_id;
        }

        public void setAgent_id(int agent_id) {
            this.agent_id = agent_id;
        }

        public int getOperator_id() {
            return operator_id;
        }

        public void setOperator_id(int operator_id) {
            this.operator_id = operator_id;
        }

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getSync_type() {
            return sync_type;
        }

        public void setSync_type(int sync_type) {
            this.sync_type = sync_type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTopping() {
            return topping;
        }

        public void setTopping(int topping) {
            this.topping = topping;
        }

        public String getVerify_at() {
            return verify_at;
        }

        public void setVerify_at(String verify_at) {
            this.verify_at = verify_at;
        }

        public Object getDeleted_at() {
            return deleted_at;
        }

        public void setDeleted_at(Object deleted_at) {
            this.deleted_at = deleted_at;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }
    }

    /**
     * can_view and can_delete are boxed Booleans, so a key missing from the JSON leaves null, and
     * unboxing that into a boolean throws NullPointerException.
     */
    public static class onlyPic {
        public String url;
        public Boolean can_view;
        public Boolean can_delete;
    }


    /**
     * Parcels id, uuid and door_detail in that order. last_log_at is not written, so it is null
     * after a round trip. Here id is a String, while Unckdh uses an int id.
     */
    public static class Unckfy implements Parcelable {
        public String id;
        public String uuid;
        public DoorDetail door_detail;
        public String last_log_at;

        /**
         * The door address split into building, unit, floor and door numbers, parcelled as four
         * Strings in declaration order.
         */
        public static class DoorDetail implements Parcelable {
            public String ridgepole_name;
            public String unity_name;
            public String floor_name;
            public String door_name;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.ridgepole_name);
                dest.writeString(this.unity_name);
                dest.writeString(this.floor_name);
                dest.writeString(this.door_name);
            }

            public DoorDetail() {
            }

            protected DoorDetail(Parcel in) {
                this.ridgepole_name = in.readString();
                this.unity_name = in.readString();
                this.floor_name = in.readString();
                this.door_name = in.readString();
            }

            public static final Creator<DoorDetail> CREATOR = new Creator<DoorDetail>() {
                @Override
                public DoorDetail createFromParcel(Parcel source) {
                    return new DoorDetail(source);
                }

                @Override
                public DoorDetail[] newArray(int size) {
                    return new DoorDetail[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.uuid);
            // writeParcelable records the class name before the content, and the constructor reads
            // it back with DoorDetail's class loader so that class can be resolved. A null
            // door_detail comes back as null.
            dest.writeParcelable(this.door_detail, flags);
        }

        public Unckfy() {
        }

        protected Unckfy(Parcel in) {
            this.id = in.readString();
            this.uuid = in.readString();
            this.door_detail = in.readParcelable(DoorDetail.class.getClassLoader());
        }

        public static final Creator<Unckfy> CREATOR = new Creator<Unckfy>() {
            @Override
            public Unckfy createFromParcel(Parcel source) {
                return new Unckfy(source);
            }

            @Override
            public Unckfy[] newArray(int size) {
                return new Unckfy[size];
            }
        };
    }

    /**
     * LeaseOpenDate and SaleOpenDate each hold one date String with identical parcel code. They
     * are separate types, and HouseInfo reads each one through its own class loader.
     */
    public static class LeaseOpenDate implements Parcelable {
        public String date;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
        }

        public LeaseOpenDate() {
        }

        protected LeaseOpenDate(Parcel in) {
            this.date = in.readString();
        }

        public static final Creator<LeaseOpenDate> CREATOR = new Creator<LeaseOpenDate>() {
            @Override
            public LeaseOpenDate createFromParcel(Parcel source) {
                return new LeaseOpenDate(source);
            }

            @Override
            public LeaseOpenDate[] newArray(int size) {
                return new LeaseOpenDate[size];
            }
        };
    }

    public static class SaleOpenDate implements Parcelable {
        public String date;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
        }

        public SaleOpenDate() {
        }

        protected SaleOpenDate(Parcel in) {
            this.date = in.readString();
        }

        public static final Creator<SaleOpenDate> CREATOR = new Creator<SaleOpenDate>() {
            @Override
            public SaleOpenDate createFromParcel(Parcel source) {
                return new SaleOpenDate(source);
            }

            @Override
            public SaleOpenDate[] newArray(int size) {
                return new SaleOpenDate[size];
            }
        };
    }

    /**
     * Only id and uuid are parcelled, and the constructor reads exactly those two values in the
     * same order.
     */
    public static class Unckdh implements Parcelable {
        public int id;
        public String uuid;
        public String last_log_at;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.uuid);
        }

        public Unckdh() {
        }

        protected Unckdh(Parcel in) {
            this.id = in.readInt();
            this.uuid = in.readString();
        }

        public static final Creator<Unckdh> CREATOR = new Creator<Unckdh>() {
            @Override
            public Unckdh createFromParcel(Parcel source) {
                return new Unckdh(source);
            }

            @Override
            public Unckdh[] newArray(int size) {
                return new Unckdh[size];
            }
        };
    }

    /**
     * A date string with its time-zone type and zone name, Serializable but not Parcelable.
     */
    public static class CreatedAt implements Serializable {
        public String date;
        public int timezone_type;
        public String timezone;
    }

    /**
     * A call list: a title plus CallersBean entries, each carrying an int value, a type, a name
     * and a mobile number.
     */
    public class CallBean {
        public String title;
        public List<CallersBean> callers;
    }

    public class CallersBean {
        public int value;
        public String type;
        public String name;
        public String mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.roomType);
        dest.writeString(this.archSquare);
        dest.writeString(this.direction);
        dest.writeString(this.price);
        dest.writeString(this.category);
        dest.writeString(this.delivery_at);
        dest.writeString(this.priceUnit);
        dest.writeString(this.rateStar);
        // writeSerializable accepts null and writes a null marker, so a listing without tags still
        // parcels.
        dest.writeSerializable(this.tags);
        dest.writeString(this.followedAt);
        dest.writeString(this.coverUrl);
        dest.writeString(this.summary);
        dest.writeString(this.pricePreM2);
        dest.writeString(this.decorationLevel);
        dest.writeString(this.archType);
        dest.writeString(this.posCox);
        dest.writeString(this.posCoy);
        dest.writeString(this.address);
        dest.writeString(this.doorName);
        dest.writeString(this.floorName);
        dest.writeString(this.gasSupply);
        dest.writeString(this.heatingSupply);
        dest.writeString(this.ridgepoleName);
        dest.writeString(this.unityName);
        // writeTypedList writes the size and then each element through its own writeToParcel,
        // using -1 to mark a null list.
        dest.writeTypedList(this.editPics);
        dest.writeString(this.communityName);
        dest.writeInt(this.communityId);
        dest.writeInt(this.commentNum);
        dest.writeString(this.saleHouseNum);
        dest.writeString(this.leaseHouseNum);
        dest.writeString(this.communityPicNum);
        dest.writeString(this.communityPicCover);
        dest.writeString(this.communityUnitPrice);
        dest.writeParcelable(this.priceTrend, flags);
        dest.writeString(this.latestComment);
        dest.writeString(this.communityType);
        dest.writeString(this.room);
        dest.writeString(this.hall);
        dest.writeString(this.toilet);
        dest.writeString(this.balcony);
        dest.writeString(this.kitchen);
        dest.writeString(this.openPerson);
        dest.writeString(this.sale_open_id);
        dest.writeString(this.sale_status);
        // The scope message is written, but its in_community_scope flag is not.
        dest.writeString(this.community_scope_message);
        dest.writeParcelable(this.sale_open_date, flags);
        dest.writeString(this.lease_open_id);
        dest.writeString(this.lease_open_person);
        dest.writeString(this.lease_status);
        dest.writeParcelable(this.lease_open_date, flags);
        dest.writeString(this.verify_person_id);
        dest.writeString(this.verifyPerson);
        dest.writeParcelable(this.permissions, flags);
        dest.writeInt(this.bookMark);
        dest.writeTypedList(this.mobiles);
        // Booleans are stored as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.if_ckdh_trace_config ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.unckdh_uuids);
        dest.writeByte(this.if_ckfy_trace_config ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.unckfy_uuids, flags);
        dest.writeString(this.open_at);
        dest.writeString(this.door_detail);
        dest.writeString(this.door_detail_info);
        // The two trace counts are written as ints, so they are restored as 0 when they were never
        // set.
        dest.writeInt(this.sk_trace_num);
        dest.writeInt(this.trace_num);
        dest.writeString(this.sk_video_url);
        dest.writeString(this.sk_video_cover_url);
    }

    /**
     * Creates an empty listing with every field at its default; Gson starts from this state, and
     * the setters or direct field access fill it.
     */
    public HouseInfo() {
    }

    /**
     * Reads every value in the order writeToParcel wrote it. For example, if a writeString were
     * added after price without a matching read here, category would receive that new value,
     * delivery_at would receive category's, and every later read would shift by one.
     */
    protected HouseInfo(Parcel in) {
        this.id = in.readInt();
        this.uuid = in.readString();
        this.roomType = in.readString();
        this.archSquare = in.readString();
        this.direction = in.readString();
        this.price = in.readString();
        this.category = in.readString();
        this.delivery_at = in.readString();
        this.priceUnit = in.readString();
        this.rateStar = in.readString();
        // The cast relies on writeToParcel having put a Tags, or null, at exactly this position.
        this.tags = (Tags) in.readSerializable();
        this.followedAt = in.readString();
        this.coverUrl = in.readString();
        this.summary = in.readString();
        this.pricePreM2 = in.readString();
        this.decorationLevel = in.readString();
        this.archType = in.readString();
        this.posCox = in.readString();
        this.posCoy = in.readString();
        this.address = in.readString();
        this.doorName = in.readString();
        this.floorName = in.readString();
        this.gasSupply = in.readString();
        this.heatingSupply = in.readString();
        this.ridgepoleName = in.readString();
        this.unityName = in.readString();
        // createTypedArrayList returns null when the stored size is -1; otherwise it builds each
        // element with SourceImage.CREATOR.
        this.editPics = in.createTypedArrayList(SourceImage.CREATOR);
        this.communityName = in.readString();
        this.communityId = in.readInt();
        this.commentNum = in.readInt();
        this.saleHouseNum = in.readString();
        this.leaseHouseNum = in.readString();
        this.communityPicNum = in.readString();
        this.communityPicCover = in.readString();
        this.communityUnitPrice = in.readString();
        // The PriceTrend class loader lets readParcelable resolve the class name that
        // writeParcelable recorded.
        this.priceTrend = in.readParcelable(PriceTrend.class.getClassLoader());
        this.latestComment = in.readString();
        this.communityType = in.readString();
        this.room = in.readString();
        this.hall = in.readString();
        this.toilet = in.readString();
        this.balcony = in.readString();
        this.kitchen = in.readString();
        this.openPerson = in.readString();
        this.sale_open_id = in.readString();
        this.sale_status = in.readString();
        this.community_scope_message = in.readString();
        this.sale_open_date = in.readParcelable(SaleOpenDate.class.getClassLoader());
        this.lease_open_id = in.readString();
        this.lease_open_person = in.readString();
        this.lease_status = in.readString();
        this.lease_open_date = in.readParcelable(LeaseOpenDate.class.getClassLoader());
        this.verify_person_id = in.readString();
        this.verifyPerson = in.readString();
        this.permissions = in.readParcelable(HouseButton.class.getClassLoader());
        this.bookMark = in.readInt();
        this.mobiles = in.createTypedArrayList(Mobile.CREATOR);
        // Any non-zero byte restores true, which matches the 1 written for true.
        this.if_ckdh_trace_config = in.readByte() != 0;
        this.unckdh_uuids = in.createTypedArrayList(Unckdh.CREATOR);
        this.if_ckfy_trace_config = in.readByte() != 0;
        // Uses Unckfy's class loader; the nested DoorDetail is then read inside Unckfy's own
        // constructor.
        this.unckfy_uuids = in.readParcelable(Unckfy.class.getClassLoader());
        this.open_at = in.readString();
        this.door_detail = in.readString();
        this.door_detail_info = in.readString();
        this.sk_trace_num = in.readInt();
        this.trace_num = in.readInt();
        this.sk_video_url = in.readString();
        this.sk_video_cover_url = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild a HouseInfo from a parcel through the
     * protected constructor, and newArray serves typed array reads.
     */
    public static final Creator<HouseInfo> CREATOR = new Creator<HouseInfo>() {
        public HouseInfo createFromParcel(Parcel source) {
            return new HouseInfo(source);
        }

        public HouseInfo[] newArray(int size) {
            return new HouseInfo[size];
        }
    };
}
