/*
 * org_id is a list of string ids; if_company defaults to false.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 选择经纪人时的查询参数
 */
public class SelectAgentParams {

    public boolean if_company;
    public List<String> org_id;
    public String name;
}
