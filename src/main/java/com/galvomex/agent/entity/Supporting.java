/*
 * Holds a single facility id. The no-arg constructor suits Gson, and the int constructor builds
 * one directly in code.
 */
package com.galvomex.agent.entity;

/**
 * 配套设施模型
 */
public class Supporting {
  /** 配套设施id */
  public int id;

  public Supporting() {}

  public Supporting(int id) {
    this.id = id;
  }
}
