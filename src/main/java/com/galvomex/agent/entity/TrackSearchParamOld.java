/*
 * Filter set for track records, with int client_id and source_id, a list of agent ids and counter
 * defaulting to "no". clone returns super.clone() cast to this type, or null after printing the
 * stack trace if cloning is refused.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class TrackSearchParamOld extends BaseParam implements Cloneable {

  public int client_id;
  public String sponsor;
  public String type;
  /** 跟进状态 */
  public String status;
  public String counter = "no";
  public String start_at;
  public String end_at;
  public int source_id;

  /**
   * Unlike TrackSearchParam, agent_id here is a list, so several agents can be filtered at once.
   */
  public List<String> agent_id;
  public List<String> source_trace_status;

  @Override
  public Object clone() {
    TrackSearchParamOld searchParam = null;
    try {
      searchParam = (TrackSearchParamOld) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return searchParam;
  }
}
