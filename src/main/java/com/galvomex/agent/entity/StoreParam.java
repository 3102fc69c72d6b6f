/*
 * Parameter object with a single store-name field.
 */
package com.galvomex.agent.entity;

public class StoreParam {
  /** 门店名称 */
  public String name;
}
