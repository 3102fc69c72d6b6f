/*
 * Gson reply for announcements: a data list, a list of popup announcements, and the latest unread
 * system entry with its agent. Every field keeps its JSON key name.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class Announcemen extends BaseEntity {

    /**
     * The camel-case name is the JSON key itself, since there is no annotation.
     */
    public UnreadSystemEntryRemind unreadSystemEntryRemind;

    public List<AnnouncementsPopup> announcements_popup;
    public List<Data> data;

    public static class Data{
        public int id;
        public int agent_id;
        public String title;
        public String description;
        public String avatar;
        public boolean is_popup;
        /**
         * Each entry pairs a commission type with a person string.
         */
        public List<CommionInfo> commission_info;

        public static class CommionInfo {
            public String type;
            public String person;
        }
    }

    /**
     * id is a String here, while the other nested types use int ids.
     */
    public static class Agent{
      public String gende;
      public String id;
        public String name;
        public String url;//头像(系统消息是个#,webs是个图片地址)
    }

    /**
     * A single reminder with its publish time and the sending agent.
     */
    public static class UnreadSystemEntryRemind{
        public int id;
        public String published_at;
        public String agent_id;
        public String description;
        public Agent agent;
    }
    /**
     * is_popup defaults to false when absent.
     */
    public static class AnnouncementsPopup{
        public int id;
        public int agent_id;
        public String title;
        public String description;
        public boolean is_popup;
        public String created_at;
    }
}
