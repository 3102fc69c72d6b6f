/*
 * Gson target holding a response's stores list as Store entries and its meta block.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetStoresResult extends BaseEntity {
    public List<Store> stores;
    public Meta meta;
}
