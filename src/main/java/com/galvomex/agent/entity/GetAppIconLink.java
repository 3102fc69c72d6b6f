/*
 * Gson model holding a single url string.
 */
package com.galvomex.agent.entity;

public class GetAppIconLink extends BaseEntity {

    public String url;
}
