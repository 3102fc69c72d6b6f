/*
 * Gson target holding a response's meta block and its "data" array as Track.Data entries.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTrackResult extends BaseEntity {

    public Meta meta;
    @SerializedName("data")
    public List<Track.Data> tracks;

}
