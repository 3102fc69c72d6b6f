/*
 * Gson model of a store record: address, phone, cover, star rating, coordinates kept as strings,
 * counters for bargains, checks, deals and visits, and ids tying the store to its province, city,
 * district and head office. Several ids and deleted_at are typed Object, so Gson fills them with
 * whatever arrives, for example null, a string or a Double for a number, instead of failing on a
 * type mismatch. HeadOffice, Cities and Pivot are nested types for a head office, the cities it
 * covers and the link between one city and one head office. Store itself holds no field of type
 * HeadOffice.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 门店实体类
 */
public class Store extends BaseObject {

  /** 地址 */
  @SerializedName("address")
  public String address;
  /** 合作次数 */
  @SerializedName("bargain_amount")
  public int bargainAmount;
  /** businessId */
  @SerializedName("business_id")
  public int businessId;
  /** 查验次数 */
  @SerializedName("check_amount")
  public int checkAmount;
  /** 城市id */
  @SerializedName("city_id")
  public int cityId;
  /** 小区id */
  @SerializedName("community_id")
  public Object communityId;
  /** Cover */
  @SerializedName("cover")
  public String cover;
  /**
   * Timestamps stay as the raw strings the server sends; nothing here parses them.
   */
  @SerializedName("created_at")
  public String createdAt;
  /** 成交次数 */
  @SerializedName("deal_amount")
  public int dealAmount;
  /**
   * Object type, so a null or a value of any JSON type is accepted.
   */
  @SerializedName("deleted_at")
  public Object deletedAt;
  /** districtId */
  @SerializedName("district_id")
  public int districtId;
  /** geohash */
  @SerializedName("geohash")
  public String geohash;
  /** headOfficeId */
  @SerializedName("head_office_id")
  public int headOfficeId;
  /** 纬度 */
  @SerializedName("latitude")
  public String latitude;
  /** 经度 */
  @SerializedName("longitude")
  public String longitude;
  /** 回访次数 */
  @SerializedName("look_amount")
  public int lookAmount;
  /** managerId */
  @SerializedName("manager_id")
  public Object managerId;
  /** 机构名称 */
  public String org_name;
  /** 省份Id */
  @SerializedName("province_id")
  public int provinceId;
  /** 秘书id */
  @SerializedName("secretary_id")
  public Object secretaryId;
  /** 门店星级 */
  @SerializedName("star")
  public String star;
  /** 电话 */
  @SerializedName("telephone")
  public String telephone;
  /**
   * Kept as a raw string, like created_at.
   */
  @SerializedName("updated_at")
  public String updatedAt;

  /**
   * Static nested class, so Gson can build it on its own without any enclosing Store instance.
   */
  public static class HeadOffice {

    /** agentsAmount */
    @SerializedName("agents_amount")
    public int agentsAmount;
    /** appliedAt */
    @SerializedName("applied_at")
    public String appliedAt;
    /** appliedName */
    @SerializedName("applied_name")
    public String appliedName;
    /** approvedAt */
    @SerializedName("approved_at")
    public String approvedAt;
    /**
     * Each element is a Cities object, and its pivot carries the city_id and head_office_id pair
     * for that link.
     */
    @SerializedName("cities")
    public List<Cities> cities;
    /** citiesStr */
    @SerializedName("cities_str")
    public String citiesStr;
    /** contactAddress */
    @SerializedName("contact_address")
    public String contactAddress;
    /** contactMobile */
    @SerializedName("contact_mobile")
    public String contactMobile;
    /** contactName */
    @SerializedName("contact_name")
    public String contactName;
    /**
     * Raw string timestamp, not parsed here.
     */
    @SerializedName("created_at")
    public String createdAt;
    /** creditRate */
    @SerializedName("credit_rate")
    public String creditRate;
    /**
     * Object type lets Gson accept a null or any JSON value here.
     */
    @SerializedName("deleted_at")
    public Object deletedAt;
    /** id */
    @SerializedName("id")
    public int id;
    /** name */
    @SerializedName("name")
    public String name;
    /** operateEndAt */
    @SerializedName("operate_end_at")
    public String operateEndAt;
    /** operatedAt */
    @SerializedName("operated_at")
    public String operatedAt;
    /** regAddress */
    @SerializedName("reg_address")
    public String regAddress;
    /** regCapital */
    @SerializedName("reg_capital")
    public String regCapital;
    /** regNo */
    @SerializedName("reg_no")
    public String regNo;
    /** regOrgan */
    @SerializedName("reg_organ")
    public String regOrgan;
    /** regPersonName */
    @SerializedName("reg_person_name")
    public String regPersonName;
    /** regScope */
    @SerializedName("reg_scope")
    public String regScope;
    /** regedAt */
    @SerializedName("reged_at")
    public String regedAt;
    /** storesAmount */
    @SerializedName("stores_amount")
    public int storesAmount;
    /** type */
    @SerializedName("type")
    public String type;
    /**
     * Raw string timestamp, like the other *_at fields.
     */
    @SerializedName("updated_at")
    public String updatedAt;

    /**
     * A city tied to the head office. approve_status, open_status and order stay raw integers, and
     * no mapping to meanings happens in this class.
     */
    public static class Cities {

      /** approveStatus */
      @SerializedName("approve_status")
      public int approveStatus;
      /**
       * Object type, so a null or a value of any JSON shape is accepted.
       */
      @SerializedName("approve_time")
      public Object approveTime;
      /** 城市编号 */
      @SerializedName("code")
      public String code;
      /** 创建时间 */
      @SerializedName("created_at")
      public String createdAt;
      /**
       * Plain string copied straight from the JSON.
       */
      @SerializedName("description")
      public String description;
      /** descriptionCopy */
      @SerializedName("descriptionCopy")
      public String descriptionCopy;
      /** id */
      @SerializedName("id")
      public int id;
      /** name */
      @SerializedName("name")
      public String name;
      /** openStatus */
      @SerializedName("open_status")
      public int openStatus;
      /** order */
      @SerializedName("order")
      public int order;
      /** pinyin */
      @SerializedName("pinyin")
      public String pinyin;
      /**
       * Join record for this city and the head office.
       */
      @SerializedName("pivot")
      public Pivot pivot;
      /** provinceId */
      @SerializedName("province_id")
      public int provinceId;
      /**
       * Raw string timestamp.
       */
      @SerializedName("updated_at")
      public String updatedAt;

      /**
       * Pair of ids linking one city to one head office.
       */
      public static class Pivot {

        /** cityId */
        @SerializedName("city_id")
        public int cityId;
        /** head_office_id */
        @SerializedName("head_office_id")
        public int headOfficeId;
      }
    }
  }
}
