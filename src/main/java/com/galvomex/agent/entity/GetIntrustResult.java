package com.galvomex.agent.entity;

/**
 * 获取房源信息结果
 */
public class GetIntrustResult extends BaseEntity {

    /**
     * Null when the response omits data, because Gson leaves the field unset.
     */
    public Intrust data;
}
