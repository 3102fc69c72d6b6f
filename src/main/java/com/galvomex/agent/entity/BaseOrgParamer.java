package com.galvomex.agent.entity;

/**
 * @Description: 绩效考核、带看数据统计 请求参数基类
 */
public class BaseOrgParamer {

}
