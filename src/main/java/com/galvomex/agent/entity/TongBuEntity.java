package com.galvomex.agent.entity;

/**
 * 房源同步、取消同步、下架、设封面的结果，只用 code 和 message
 */
public class TongBuEntity extends BaseEntity {
}
