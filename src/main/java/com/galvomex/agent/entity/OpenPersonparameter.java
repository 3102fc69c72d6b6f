/*
 * Parameter with a category, an org_id list and an agent_id.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class OpenPersonparameter extends  BaseParam{
    public String category;
    public List<String> org_id;
    public String agent_id;
}
