/*
 * Request fields for org-filtered queries: org ids and one agent id.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * @Description: 绩效考核、带看数据统计 请求参数基类
 */
public class BaseListOrgParamer {
    public List<String> org_id;
    public String agent_id;
}
