/*
 * Response whose data is a single string, paired with a DataConfig object.
 */
package com.galvomex.agent.entity;

/**
 * 总楼层 model
 */
public class TotalFloor extends BaseEntity {

  public String data;
  public DataConfig config;
}
