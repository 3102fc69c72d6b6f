/*
 * Gson model of an agent profile; identity fields come from BaseObject. Keys are mapped with
 * @SerializedName, and the un-annotated fields use their own names as JSON keys. Count and id
 * fields are ints that read 0 when missing.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class Agent extends BaseObject {

    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("star")
    public String star;// 星级
    @SerializedName("birthday")
    public String birthday;// 生日
    @SerializedName("approval_status")
    public boolean approvalStatus;
    /**
     * Object-typed fields take whatever JSON gives: null, a String, a Double for any number, or a
     * map or list for nested values.
     */
    @SerializedName("approved_at")
    public Object approvedAt;
    @SerializedName("avatar")
    public String avatar;// 头像地址
    @SerializedName("mobile")
    public String mobile;// 手机号码
    /**
     * Defaults to 0 if the key is absent.
     */
    @SerializedName("look_amount")
    public int lookAmount;
    @SerializedName("bargain_amount")
    public int bargainAmount;
    /**
     * position, org_list, position_name and role have no annotation, so the JSON keys must match
     * these field names.
     */
    public String position;
    public String org_list;
    public String position_name;//职务名称
    public String role;
    /**
     * Numeric role ids; a missing key leaves 0.
     */
    @SerializedName("role_id")
    public int roleId;
    @SerializedName("role_layer_id")
    public int roleLayerId;
    @SerializedName("status")
    public String status;
    @SerializedName("updated_at")
    public String updatedAt;
    /**
     * Also an Object, so a numeric id arrives as a Double.
     */
    @SerializedName("business_id")
    public Object businessId;
    @SerializedName("check_amount")
    public int checkAmount;
    public String org;
    @SerializedName("education")
    public String education;// 最高学历
    @SerializedName("id_card")
    public String idCard;// 身份证
    @SerializedName("card_picture")
    public Object cardPicture;
    @SerializedName("deal_amount")
    public int dealAmount;
    @SerializedName("gender")
    public String gender;// 性别
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("head_office_id")
    public int headOfficeId;
    @SerializedName("tem_agent_id")
    public int temAgentId;
    @SerializedName("address")
    public String address;
    @SerializedName("deleted_at")
    public Object deletedAt;
    @SerializedName("intro")
    public String intro;// 简介
    @SerializedName("device_id")
    public Object deviceId;
    @SerializedName("graduated_from")
    public String graduatedFrom;//毕业院校

}
