/*
 * Request holder whose only field, keywords, carries the search text.
 */
package com.galvomex.agent.entity;

/**
 * 搜索小区参数
 */
public class SearchCommunity {

    public String keywords;
}
