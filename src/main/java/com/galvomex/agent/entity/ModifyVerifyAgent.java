/*
 * Parameter with an agent id, an org_id list, and laiyuan preset to "app".
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ModifyVerifyAgent extends BaseParam {
    public String agent_id;
    public List<String> org_id;
    public String laiyuan = "app";
}
