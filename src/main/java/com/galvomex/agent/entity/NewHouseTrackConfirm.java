/*
 * Parameter carrying agent_id, received_at and remark strings.
 */
package com.galvomex.agent.entity;

public class NewHouseTrackConfirm extends BaseParam {
    public String agent_id;
    public String received_at;
    public String remark;

}
