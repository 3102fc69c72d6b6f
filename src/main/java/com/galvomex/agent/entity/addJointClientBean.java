/*
 * Request parameters on BaseParam: agent_id, client_uuid, client_id and an org_id list, all
 * public.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class addJointClientBean extends BaseParam {

    public String agent_id;
    public List<String> org_id;
    public String client_uuid;
    public String client_id;

}
