/*
 * Holds one parsed page of Matter items in data, with meta for paging.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetMatterListResult extends BaseEntity {
    public Meta meta;
    public List<Matter> data;
}
