/*
 * Gson model holding one url string.
 */
package com.galvomex.agent.entity;

public class GetBaseUrlResult extends BaseEntity {

    public String url;
}
