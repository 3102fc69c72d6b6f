/*
 * Models the house-list response from the server and the listing records inside it. Gson fills the
 * outer list, meta, total and next-page URL from JSON, and accepts the list under either the
 * "data" or the "houses" key. Each HouseInfo holds one listing plus nested Tags, Bargain,
 * Assigners and other sub-objects. HouseInfo, its nested types and SourcePics implement Parcelable
 * so they can be passed between Android components. Every writeToParcel writes its fields in
 * exactly the order the matching Parcel constructor reads them, so the two must change together.
 * Several price and area getters reformat the raw numeric strings through a US-locale
 * NumberFormat.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * 从服务器获取的房源列表数据
 */
public class GetHouseListResult extends BaseEntity {

    /**
     * Gson reads the listing array from "data" or, failing that, from "houses". If a payload
     * carries both keys, the one processed last overwrites the other, and when neither appears the
     * list stays null.
     */
    @SerializedName(value = "data", alternate = "houses")
    private List<HouseInfo> houseinfo;

    /**
     * Filled by Gson from the "meta" key and null when the response has none.
     */
    private Meta meta;

    /**
     * total and next_page_url use the JSON key names as field names, so Gson maps them without
     * SerializedName. Both stay raw strings and are null when absent.
     */
    public String total;

    public String next_page_url;

    public void setHouseinfo(List<HouseInfo> houseinfo) {
        this.houseinfo = houseinfo;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this result.
     */
    public List<HouseInfo> getHouseinfo() {
        return houseinfo;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * One listing. Gson builds it through the public no-arg constructor, and the protected Parcel
     * constructor rebuilds it from a Parcel written by writeToParcel. Only the fields named in
     * writeToParcel survive a trip through a Parcel; the rest come back at their defaults. A field
     * that must be carried has to be added to both methods at the same position.
     */
    public static class HouseInfo implements Parcelable{
        private int id;
        private String title;
        private String uuid;
        /**
         * Private fields with SerializedName map snake_case JSON keys to camelCase names. Public
         * fields without it use the JSON key itself as the field name.
         */
        @SerializedName("room_type")
        private String roomType;
        @SerializedName("arch_square")
        private String archSquare; //面积
        public String category; //物业类别
        /**
         * Raw total price string. getPrice returns the reformatted value, while writeToParcel
         * stores this raw one.
         */
        private String price; //总价
        public String high_price; //最高成交价
        public String lease_price; //出租价格
        public String total_floor; //楼层
        @SerializedName("price_unit")
        private String priceUnit;
        private String district; //地区
        private String business; //商圈
        @SerializedName("rate_star")
        private String rateStar;
        /**
         * Nested flag set, null when the JSON has no tags object; it crosses a Parcel through
         * writeParcelable.
         */
        public Tags tags; //房源标签
        @SerializedName("followed_at")
        private String followedAt;
        @SerializedName("price_pre_m2")
        private String pricePreM2;
        @SerializedName("door_name")
        private String doorName;
        @SerializedName("floor_name")
        private String floorName;
        @SerializedName("ridgepole_name")
        private String ridgepoleName;
        @SerializedName("unity_name")
        private String unityName;
        @SerializedName("community_name")
        public String communityName;
        /**
         * Integer community id that defaults to 0 when the key is missing.
         */
        @SerializedName("community_id")
        public int communityId;
        @SerializedName("community_type")
        public String communityType;
        public String img_url; //封面缩略图

        public String district_name;

        public String room;
        public String hall;
        public String toilet;
        public String balcony;
        public String kitchen;

        public String danjia; //均价

        /**
         * Raw unit price with no setter, so only Gson fills it; getUnitPrice returns the
         * reformatted form.
         */
        private String unit_price; //单价

        public String tax_date; //定价更新日期

        @SerializedName("open_person")
        public String openPerson; //放盘业主

        public String only_house; //唯一出售/出租

        /**
         * Action button data, carried across a Parcel with writeParcelable and read back using
         * HouseButton's class loader.
         */
        public HouseButton buttons; //操作按钮

        public String sale_status; //出售状态

        public String panorama_url; //全景链接
        public boolean is_panorama; //是否支持全景
        public boolean panorama_status;

        public boolean book_mark; //是否标记

        public FollowComment follow_owers_comments; //维护信息
        public FollowComment follow_source_comments; //点评信息

        /**
         * Phone entries, written with writeTypedList and rebuilt with Mobile.CREATOR, so list
         * order is kept.
         */
        public List<Mobile> mobiles; //电话号码信息

        public Bargain bargain;

        /**
         * Entries each holding a category and an org_full string, parcelled the same way as
         * mobiles.
         */
        public List<HouseInfo.Assigners> assigners; //回天原因

        /**
         * Boolean flag carried across a Parcel as a single byte, 1 for true.
         */
        public boolean if_ckdh_trace_config; //是否显示考勤


        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * uuid has no setter; it is filled only by Gson or by the Parcel constructor.
         */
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

        /**
         * Returns the area after a pass through a US-locale NumberFormat: at most three
         * decimals, trailing zeros dropped, grouping commas removed. For example, "1234.5000"
         * gives "1234.5" and "88.12345" gives "88.123". Null or non-numeric input is returned
         * unchanged.
         */
        public String getArchSquare() {
            try {
                // Parsing goes through float, which keeps about seven significant digits. A long
                // value such as "12345678.9" therefore becomes 12345679 before formatting.
                float value = Float.parseFloat(archSquare);
                return NumberFormat.getInstance(Locale.US).format(value).replace(",", "");

            } catch (Exception e) {
                // Catching Exception covers both NumberFormatException for text such as "n/a" and
                // NullPointerException for a null field.
                return archSquare;
            }
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Same formatting as getArchSquare: "350.00" becomes "350", and "1234567" stays "1234567"
         * rather than "1,234,567" because the grouping commas are stripped. Unparseable or null
         * prices come back unchanged.
         */
        public String getPrice() {
            try {
                float value = Float.parseFloat(price);
                return NumberFormat.getInstance(Locale.US).format(value).replace(",", "");

            } catch (Exception e) {
                return price;
            }
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDistrict() {
            return district;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public String getBusiness() {
            return business;
        }

        public void setRateStar(String rateStar) {
            this.rateStar = rateStar;
        }

        public String getRateStar() {
            return rateStar;
        }

        public void setFollowedAt(String followedAt) {
            this.followedAt = followedAt;
        }

        public String getFollowedAt() {
            return followedAt;
        }

        public void setPricePreM2(String pricePreM2) {
            this.pricePreM2 = pricePreM2;
        }

        /**
         * Per-square-metre price in the same display form. "25000.0" formats to "25,000" and the
         * replace turns it into "25000". "18500.456" gives "18500.455", because the nearest float
         * is about 18500.45508 and only three decimals are kept.
         */
        public String getPricePreM2() {
            try {
                float value = Float.parseFloat(pricePreM2);
                return NumberFormat.getInstance(Locale.US).format(value).replace(",", "");

            } catch (Exception e) {
                return pricePreM2;
            }
        }

        /**
         * Reads the private unit_price field through the same float-and-NumberFormat path. For
         * example, "0.12345" yields "0.123", and a null field is returned as null.
         */
        public String getUnitPrice() {
            try {
                float value = Float.parseFloat(unit_price);
                return NumberFormat.getInstance(Locale.US).format(value).replace(",", "");

            } catch (Exception e) {
                return unit_price;
            }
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
         * Listing flags. Only a Parcel constructor is declared, so Gson creates instances without
         * running any constructor and sets the public booleans by their JSON key names; keys that
         * are missing stay false.
         */
        public static class Tags implements Parcelable{
            public boolean if_pic; //1有图房源
            public boolean is_key; //1在钥匙上
            public boolean is_only;       //橙色委托唯一
            public boolean is_intrust;    //橙色非委托
            public boolean is_subway;     //紫色近地铁
            public boolean is_school;     //紫色满二房
            public boolean is_locked;

            public boolean is_hot;
            public boolean is_weituo;        //橙色/紫色 委托/非委托
            public boolean is_weituo_orange;        //橙色 委托
            public boolean is_weituo_purple;        //紫色 非委托
            public boolean is_only_orange;        //橙色 唯一
            public boolean is_only_purple;        //紫色 唯一
            public boolean if_in_only; //是否在唯一圈

            public boolean is_gold;    //钻石
            public boolean is_gold_purple;    //紫色钻石
            public boolean is_gold_orange;    //橙色钻石

            public boolean credit;            //信用
            public boolean is_sk_trace; //是否是房源追踪的房源

            /**
             * Lets Parcel readers such as readParcelable rebuild Tags by calling the Parcel
             * constructor.
             */
            public static final Creator<Tags> CREATOR = new Creator<Tags>() {
                @Override
                public Tags createFromParcel(Parcel in) {
                    return new Tags(in);
                }

                @Override
                public Tags[] newArray(int size) {
                    return new Tags[size];
                }
            };

            /**
             * Reads one byte per flag in the same order writeToParcel writes them, and any
             * non-zero byte counts as true. Moving a line here without moving the matching write
             * would shift every later flag.
             */
            protected Tags(Parcel in) {
                if_pic = in.readByte() != 0;
                is_key= in.readByte() != 0;
                is_only = in.readByte() != 0;
                is_intrust = in.readByte() != 0;
                is_subway = in.readByte() != 0;
                is_school = in.readByte() != 0;
                is_locked = in.readByte() != 0;
                is_weituo = in.readByte() != 0;
                is_weituo_orange = in.readByte() != 0;
                is_weituo_purple = in.readByte() != 0;
                is_only_orange = in.readByte() != 0;
                is_only_purple = in.readByte() != 0;
                if_in_only = in.readByte() != 0;
                is_gold = in.readByte() != 0;
                is_sk_trace = in.readByte() != 0;
            }

            /**
             * Writes fifteen flags as single bytes, 1 for true and 0 for false, in the fixed order
             * the Parcel constructor expects.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeByte((byte) (if_pic ? 1 : 0));
                dest.writeByte((byte) (is_key ? 1 : 0));
                dest.writeByte((byte) (is_only ? 1 : 0));
                dest.writeByte((byte) (is_intrust ? 1 : 0));
                dest.writeByte((byte) (is_subway ? 1 : 0));
                dest.writeByte((byte) (is_school ? 1 : 0));
                dest.writeByte((byte) (is_locked ? 1 : 0));
                dest.writeByte((byte) (is_weituo ? 1 : 0));
                dest.writeByte((byte) (is_weituo_orange ? 1 : 0));
                dest.writeByte((byte) (is_weituo_purple ? 1 : 0));
                dest.writeByte((byte) (is_only_orange ? 1 : 0));
                dest.writeByte((byte) (is_only_purple ? 1 : 0));
                dest.writeByte((byte) (if_in_only ? 1 : 0));
                dest.writeByte((byte) (is_gold ? 1 : 0));
                dest.writeByte((byte) (is_sk_trace ? 1 : 0));
            }

            /**
             * Returns 0, meaning the parcel carries no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

        }

        /**
         * Pair of strings, category and org_full. Gson fills them through the public no-arg
         * constructor, and a Parcel carries them in that order.
         */
        public static class Assigners implements Parcelable{
            public static final Creator<Assigners> CREATOR = new Creator<Assigners>() {
                @Override
                public Assigners createFromParcel(Parcel source) {
                    return new Assigners(source);
                }

                @Override
                public Assigners[] newArray(int size) {
                    return new Assigners[size];
                }
            };

            public String category;
            public String org_full;

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.category);
                dest.writeString(this.org_full);
            }

            public Assigners() {
            }

            /**
             * Reads category, then org_full, matching writeToParcel; either may come back null
             * because writeString accepts null.
             */
            protected Assigners(Parcel in) {
                this.category = in.readString();
                this.org_full = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Bargain details for a listing: eight price and source strings plus an Owner, all of
         * which may be null.
         */
        public static class Bargain implements Parcelable {
            public static final Creator<Bargain> CREATOR = new Creator<Bargain>() {
                @Override
                public Bargain createFromParcel(Parcel source) {
                    return new Bargain(source);
                }

                @Override
                public Bargain[] newArray(int size) {
                    return new Bargain[size];
                }
            };

            public String community_id;
            public String bargain_address;    //砍价地址
            public String lease_price;        //官价总价
            public String lease_unit_price;   //官价单价
            public String high_price;         //最低到手价
            public String sale_unit_price;    //最低到手单价
            public String high_price_detail;  //最低价明细
            public String come_from;          //砍价来源
            public Bargain.Owner owner;                //业主

            /**
             * Writes the eight strings in declaration order, then the owner; the Parcel
             * constructor reads them back in that same order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.community_id);
                dest.writeString(this.bargain_address);
                dest.writeString(this.lease_price);
                dest.writeString(this.lease_unit_price);
                dest.writeString(this.high_price);
                dest.writeString(this.sale_unit_price);
                dest.writeString(this.high_price_detail);
                dest.writeString(this.come_from);
                // writeParcelable records the owner's class name before its fields. A null owner
                // is written as a null marker, which readParcelable turns back into null.
                dest.writeParcelable(this.owner, flags);
            }

            public Bargain() {
            }

            protected Bargain(Parcel in) {
                this.community_id = in.readString();
                this.bargain_address = in.readString();
                this.lease_price = in.readString();
                this.lease_unit_price = in.readString();
                this.high_price = in.readString();
                this.sale_unit_price = in.readString();
                this.high_price_detail = in.readString();
                this.come_from = in.readString();
                // Owner's class loader is passed so readParcelable can find the class named in the
                // parcel.
                this.owner = in.readParcelable(Owner.class.getClassLoader());
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Owner name and mobile strings, parcelled name first.
             */
            public static class Owner implements Parcelable {
                public static final Creator<Owner> CREATOR = new Creator<Owner>() {
                    @Override
                    public Owner createFromParcel(Parcel source) {
                        return new Owner(source);
                    }

                    @Override
                    public Owner[] newArray(int size) {
                        return new Owner[size];
                    }
                };

                public String name;
                public String mobile;

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.name);
                    dest.writeString(this.mobile);
                }

                public Owner() {
                }

                protected Owner(Parcel in) {
                    this.name = in.readString();
                    this.mobile = in.readString();
                }

                @Override
                public int describeContents() {
                    return 0;
                }
            }
        }

        /**
         * Used by readParcelable and typed-list reads to rebuild a HouseInfo from a Parcel.
         */
        public static final Creator<HouseInfo> CREATOR = new Creator<HouseInfo>() {
            @Override
            public HouseInfo createFromParcel(Parcel in) {
                return new HouseInfo(in);
            }

            @Override
            public HouseInfo[] newArray(int size) {
                return new HouseInfo[size];
            }
        };

        /**
         * Public no-arg constructor used by Gson and by code that builds a listing by hand; every
         * field starts as null, 0 or false.
         */
        public HouseInfo() {
        }

        /**
         * Writes fields in one fixed sequence of ints, strings, nested parcelables, typed lists
         * and bytes. The Parcel constructor must read the same types in the same order, or every
         * later field is read from the wrong bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.uuid);
            dest.writeString(this.roomType);
            dest.writeString(this.archSquare);
            dest.writeString(this.category);
            dest.writeString(this.price);
            dest.writeString(this.high_price);
            dest.writeString(this.lease_price);
            dest.writeString(this.total_floor);
            dest.writeString(this.priceUnit);
            dest.writeString(this.district);
            dest.writeString(this.business);
            dest.writeString(this.rateStar);
            // Nested objects go through writeParcelable, which also writes their class name so the
            // reader can pick the right CREATOR.
            dest.writeParcelable(this.tags, flags);
            dest.writeString(this.followedAt);
            dest.writeString(this.pricePreM2);
            dest.writeString(this.doorName);
            dest.writeString(this.floorName);
            dest.writeString(this.ridgepoleName);
            dest.writeString(this.unityName);
            dest.writeString(this.communityName);
            dest.writeInt(this.communityId);
            dest.writeString(this.communityType);
            dest.writeString(this.room);
            dest.writeString(this.hall);
            dest.writeString(this.toilet);
            dest.writeString(this.balcony);
            dest.writeString(this.kitchen);
            dest.writeString(this.openPerson);
            dest.writeParcelable(this.buttons, flags);
            dest.writeString(this.sale_status);
            // Booleans are stored as one byte, 1 for true and 0 for false, and read back with !=
            // 0.
            dest.writeByte(this.book_mark ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.follow_owers_comments, flags);
            dest.writeParcelable(this.follow_source_comments, flags);
            // writeTypedList writes the list size followed by each element. A null list is written
            // as size -1 and comes back as null from createTypedArrayList.
            dest.writeTypedList(this.mobiles);
            dest.writeParcelable(this.bargain, flags);
            dest.writeTypedList(this.assigners);
            dest.writeByte(this.if_ckdh_trace_config ? (byte) 1 : (byte) 0);
        }

        /**
         * Mirror of writeToParcel: each read matches the write at the same position. Ints are read
         * with readInt, strings with readString, and nested objects with readParcelable using
         * their own class loader.
         */
        protected HouseInfo(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.uuid = in.readString();
            this.roomType = in.readString();
            this.archSquare = in.readString();
            this.category = in.readString();
            this.price = in.readString();
            this.high_price = in.readString();
            this.lease_price = in.readString();
            this.total_floor = in.readString();
            this.priceUnit = in.readString();
            this.district = in.readString();
            this.business = in.readString();
            this.rateStar = in.readString();
            this.tags = in.readParcelable(Tags.class.getClassLoader());
            this.followedAt = in.readString();
            this.pricePreM2 = in.readString();
            this.doorName = in.readString();
            this.floorName = in.readString();
            this.ridgepoleName = in.readString();
            this.unityName = in.readString();
            this.communityName = in.readString();
            this.communityId = in.readInt();
            this.communityType = in.readString();
            this.room = in.readString();
            this.hall = in.readString();
            this.toilet = in.readString();
            this.balcony = in.readString();
            this.kitchen = in.readString();
            this.openPerson = in.readString();
            this.buttons = in.readParcelable(HouseButton.class.getClassLoader());
            this.sale_status = in.readString();
            this.book_mark = in.readByte() != 0;
            this.follow_owers_comments = in.readParcelable(FollowComment.class.getClassLoader());
            this.follow_source_comments = in.readParcelable(FollowComment.class.getClassLoader());
            // Creates a fresh ArrayList through Mobile.CREATOR, or null if the list was written as
            // null.
            this.mobiles = in.createTypedArrayList(Mobile.CREATOR);
            this.bargain = in.readParcelable(Bargain.class.getClassLoader());
            this.assigners = in.createTypedArrayList(Assigners.CREATOR);
            this.if_ckdh_trace_config = in.readByte() != 0;
        }

        /**
         * Returns 0, meaning the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * 房源照片
     */
    public static class SourcePics implements Parcelable{

        /**
         * Photo record for a listing. Gson maps agent_id, is_cover and source_id onto camelCase
         * fields; the other annotations use the same name as the field.
         */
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

        public void setAgentId(int agentId) {
            this.agentId = agentId;
        }

        public int getAgentId() {
            return agentId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setIsCover(boolean isCover) {
            this.isCover = isCover;
        }

        public boolean isIsCover() {
            return isCover;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public int getSourceId() {
            return sourceId;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getSummary() {
            return summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes agentId, id, isCover as a byte, name, sourceId, summary, title and url, in that
         * order. The Parcel constructor reads them back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.agentId);
            dest.writeInt(this.id);
            dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
            dest.writeString(this.name);
            dest.writeInt(this.sourceId);
            dest.writeString(this.summary);
            dest.writeString(this.title);
            dest.writeString(this.url);
        }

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
         * Rebuilds SourcePics through the protected Parcel constructor and sizes arrays for
         * typed-array reads.
         */
        public static final Creator<SourcePics> CREATOR = new Creator<SourcePics>() {
            @Override
            public SourcePics createFromParcel(Parcel source) {
                return new SourcePics(source);
            }

            @Override
            public SourcePics[] newArray(int size) {
                return new SourcePics[size];
            }
        };
    }

}
