/*
 * Upload response whose data array becomes images. Each Image extends SurveyTableImage with an id,
 * an avatar and a Link holding url, name and type.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UploadImageResult extends BaseEntity{
    @SerializedName("data")
    public List<Image> images;

    public static class Image extends SurveyTableImage implements Serializable {
        /**
         * Initialised to true, so it stays true unless the JSON or a caller sets it otherwise.
         */
        public boolean isNew = true;
        public int id;
        public String avatar;
        public Link link;
    }

    public static class Link implements Serializable {
        @SerializedName("url")
        public String url;
        @SerializedName("name")
        public String name;
        public String type;
    }
}
