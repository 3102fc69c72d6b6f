/*
 * Gson target that reads the "data" array into stations, one SubwayStation per element.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSubwayStationResult extends BaseEntity {

    /**
     * data : [{"id":403,"name":"5号线","stations":[{"id":690,"name":"刘家窑","pos_cox":41.824563230339,"pos_coy":123.397696025338,"line_id":403,"line_name":"5号线","city_id":101},{"id":686,"name":"小北关","pos_cox":41.811702590664,"pos_coy":123.370835835432,"line_id":403,"line_name":"5号线","city_id":101},{"id":692,"name":"北陵公园","pos_cox":41.807094177152,"pos_coy":123.450070001537,"line_id":403,"line_name":"5号线","city_id":101},{"id":693,"name":"十二经街","pos_cox":41.796385809191,"pos_coy":123.476744713211,"line_id":403,"line_name":"5号线","city_id":101}],"city_id":101}]
     */

    @SerializedName("data")
    public List<SubwayStation> stations;
}
