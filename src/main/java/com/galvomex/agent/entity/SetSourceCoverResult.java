package com.galvomex.agent.entity;

/**
 * 设置房源封面结果，只用 code 和 message
 */
public class SetSourceCoverResult extends BaseEntity {
}
