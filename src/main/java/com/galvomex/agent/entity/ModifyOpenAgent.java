/*
 * Parameter with int store and agent ids; laiyuan starts as "app" in every new instance.
 */
package com.galvomex.agent.entity;

public class ModifyOpenAgent extends BaseParam{
    public int open_store_id;
    public int open_agent_id;
    public String laiyuan = "app";

}
