package com.galvomex.agent.entity;

/**
 * All three are strings; the sample sends permission publish_source with keyword yh.
 */
public class AgentParams extends BaseParam {
    /**
     * permission : publish_source
     * name :
     * keyword : yh
     */

    public String permission;
    public String name;
    public String keyword;


}
