/*
 * Response wrapper holding a list of title strings from "data" plus the if_require_house_image
 * flag, which is false when the key is absent.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房源图片标题
 */
public class GetImageTitlesResult extends BaseEntity {

    /**
     * data : []
     * if_require_house_image : false
     */
    @SerializedName(value = "data")
    public List<String> titles;
    public boolean if_require_house_image;

}
