/*
 * Parameter object carrying a single status string, set once through its constructor.
 */
package com.galvomex.agent.entity;

public class Status extends BaseParam {

  public String status;

  public Status(String status) {
    this.status = status;
  }
}
