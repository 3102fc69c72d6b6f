/*
 * Summary of a user with avatar, mobile and counts for clients, sources and schedules.
 * objectFromData parses it from a JSON string with Gson.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

public class UserAvatar extends BaseEntity {

    public int id;
    public String name;
    public String avatar;
    public String mobile;
    public int my_client;

    public int my_source;

    public int schedule;

    public static UserAvatar objectFromData(String str) {

        return new Gson().fromJson(str, UserAvatar.class) ;
    }

}
