/*
 * Payload for a VR listing. It combines the source id, the community name, a House block of area,
 * price and room descriptors, a list of titled image urls, and an is_update flag. All House values
 * are strings, including numeric ones such as area, price and floors.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class VrCombin {

    public String source_id;

    public String community_name;

    public House housing;

    public List<Image> image;

    public String is_update;

    public static class House {

        public String area;

        public String price;

        public String decorate_mark;

        public String room_type;

        public String toilet_type;

        public String total_floor;

        public String in_floor;

        public String orientation_mark;

        public String certify_mark;

        public String housetype_mark;

        public String elevator_mark;

        public String office_type;

        public String oldType;
    }

    public static class Image {
        public String url;
        public String title;
    }
}
