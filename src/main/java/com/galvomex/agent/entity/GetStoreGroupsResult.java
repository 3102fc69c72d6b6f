package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Each entry of "stores" reads its own "store_groups" array into storeGroups. Other keys are
 * ignored.
 */
public class GetStoreGroupsResult extends BaseEntity {

    /**
     * code : 3057
     * msg : 返回成功
     * stores : [{"id":41,"name":"门店1","store_groups":[{"id":1,"name":"组1"},{"id":2,"name":"组2"}]}]
     * meta : {}
     */

    public List<Stores> stores;

    public static class Stores extends BaseObject {
        @SerializedName("store_groups")
        public List<StoreGroup> storeGroups;
    }

}
