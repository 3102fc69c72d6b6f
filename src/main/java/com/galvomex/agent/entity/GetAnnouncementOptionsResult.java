/*
 * Gson model of announcement options. Its type groups are fields with Chinese display names bound
 * to English JSON keys. getTypeMap turns those fields into a name-to-list map by reflection.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAnnouncementOptionsResult extends BaseEntity {

    public AnnouncementType announcement_type;

    public List<String> announcement;

    public List<RoleLayers> role_layers;

    public static class AnnouncementType {
        @SerializedName("agent")
        public List<Option> 会话;

        @SerializedName("bargain")
        public List<Option> 成交提醒;

        @SerializedName("source")
        public List<Option> 房源;

        @SerializedName("member")
        public List<Option> 用户留言;

        @SerializedName("system")
        public List<Option> 系统;

        @SerializedName("client")
        public List<Option> 客源;

        // Maps each declared field name (used as the display label) to its options.
        public Map<String, List<Option>> getTypeMap() {
            // A HashMap, so iteration order follows hashing, not the order in which the fields are
            // declared.
            Map<String, List<Option>> map = new HashMap<>();
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    // A field whose JSON key was missing is null and still enters the map with a
                    // null value. A value that is not a List fails the cast and is skipped by the
                    // catch.
                    List<Option> options = (List<Option>) field.get(this);
                    map.put(field.getName(), options);
                } catch (Exception ignored) {
                }
            }
            return map;
        }

        public static class Option {
            public String id;
            public String key;
        }
    }
}
