/*
 * Holds a page of GetHouseListResult.HouseInfo items in data, with paging in meta.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetScheduleDetailHouseList extends BaseEntity {
    public List<GetHouseListResult.HouseInfo> data;
    public Meta meta;
}
