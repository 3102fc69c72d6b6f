/*
 * Login response mapped by Gson; token, city_id, user_info and lock_status sit behind accessors,
 * while the other fields are public. The user_info and lock_status keys map to nested UserInfo and
 * LockStatus objects, which stay null when the keys are absent.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

public class LoginResult extends BaseEntity {

    private String token;
    public String location;
    public String city_name;
    public String client_prefix;
    /**
     * Stays 0 when city_id is absent from the JSON; reached through setCityId and getCityId.
     */
    private int city_id;
    public boolean is_agent;
    public boolean if_manager;
    @SerializedName("user_info")
    private UserInfo userInfo;
    public String link;

    @SerializedName("lock_status")
    private LockStatus lockStatus;

    public String org_name;

    public LockStatus getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(LockStatus lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setCityId(int id) {
        city_id = id;
    }

    public int getCityId() {
        return city_id;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
