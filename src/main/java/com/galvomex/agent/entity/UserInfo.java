/*
 * Serializable profile of an agent as returned in JSON: counts, company ids, identity and approval
 * data, timestamps and personal details. Most fields are private and mapped from snake_case JSON
 * keys by Gson SerializedName annotations, with plain getter and setter pairs. A few fields
 * (avatar, my_url, store_url, org and org_id) are public and read directly instead. Gson reads
 * private fields by reflection, so the getters and setters serve only other code.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * JSON look_amount, bargain_amount, deal_amount and check_amount are read as ints; a missing
     * key leaves 0.
     */
    @SerializedName("look_amount")
    private int lookAmount;
    @SerializedName("star")
    private String star;
    @SerializedName("bargain_amount")
    private int bargainAmount;
    @SerializedName("deal_amount")
    private int dealAmount;
    @SerializedName("check_amount")
    private int checkAmount;
    /**
     * Company and head office ids are ints, so absent keys leave 0.
     */
    @SerializedName("company_id")
    private int companyId;
    @SerializedName("head_office_id")
    private int headOfficeId;
    @SerializedName("card_picture")
    private String cardPicture;
    /**
     * The identity number and card picture are kept as strings exactly as received.
     */
    @SerializedName("id_card")
    private String idCard;
    @SerializedName("graduated_from")
    private String graduatedFrom;
    /**
     * Bound from a JSON boolean; its getter is named getApprovalStatus rather than using an is
     * prefix.
     */
    @SerializedName("approval_status")
    private boolean approvalStatus;
    @SerializedName("approved_at")
    private String approvedAt;
    @SerializedName("worked_at")
    private String workedAt;
    /**
     * Timestamps stay strings; nothing here parses them into dates.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("deleted_at")
    private String deletedAt;
    @SerializedName("address")
    private String address;
    @SerializedName("name")
    private String name;
    @SerializedName("gender")
    private String gender;
    /**
     * Has no SerializedName, so Gson matches it by the field name intro itself.
     */
    private String intro;
    @SerializedName("avatar")
    public String avatar;
    /**
     * Public and unannotated, so it is bound to the JSON key my_url by its field name; it has no
     * accessor methods.
     */
    public String my_url;
    @SerializedName("store_url")
    public String store_url;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("education")
    private String education;
    @SerializedName("birthday")
    private String birthday;
    /**
     * Primitive int, so a missing id leaves 0 rather than null.
     */
    @SerializedName("id")
    private int id;
    /**
     * Nested organisation, of which only the name is read.
     */
    public Org org;
    /**
     * Organisation id kept as a string, separate from the Org object.
     */
    public String org_id;

    /**
     * Accessors from here on simply read or write the matching private field, with no validation
     * or conversion.
     */
    public void setLookAmount(int lookAmount) {
        this.lookAmount = lookAmount;
    }

    public int getLookAmount() {
        return lookAmount;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getStar() {
        return star;
    }

    public void setBargainAmount(int bargainAmount) {
        this.bargainAmount = bargainAmount;
    }

    public int getBargainAmount() {
        return bargainAmount;
    }

    public void setDealAmount(int dealAmount) {
        this.dealAmount = dealAmount;
    }

    public int getDealAmount() {
        return dealAmount;
    }

    public void setCheckAmount(int checkAmount) {
        this.checkAmount = checkAmount;
    }

    public int getCheckAmount() {
        return checkAmount;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setHeadOfficeId(int headOfficeId) {
        this.headOfficeId = headOfficeId;
    }

    public int getHeadOfficeId() {
        return headOfficeId;
    }

    public void setCardPicture(String cardPicture) {
        this.cardPicture = cardPicture;
    }

    public String getCardPicture() {
        return cardPicture;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setGraduatedFrom(String graduatedFrom) {
        this.graduatedFrom = graduatedFrom;
    }

    public String getGraduatedFrom() {
        return graduatedFrom;
    }

    public void setApprovalStatus(boolean approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    /**
     * Returns the primitive flag, which is false both when the JSON said false and when the key
     * was absent.
     */
    public boolean getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovedAt(String approvedAt) {
        this.approvedAt = approvedAt;
    }

    public String getApprovedAt() {
        return approvedAt;
    }

    public void setWorkedAt(String workedAt) {
        this.workedAt = workedAt;
    }

    public String getWorkedAt() {
        return workedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEducation() {
        return education;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }


    /**
     * Non-static inner class, so each Org holds a reference to its enclosing UserInfo. Both
     * classes are Serializable, so that reference is serialized along with the Org.
     */
    public class Org implements Serializable {
        public String name;
    }
}
