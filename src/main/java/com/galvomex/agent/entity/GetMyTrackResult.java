/*
 * Gson maps the data array into myTracks as MyTrack.Data items, with paging in meta.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMyTrackResult extends BaseEntity {

    @SerializedName("data")
    public List<MyTrack.Data> myTracks;
    public Meta meta;
}
