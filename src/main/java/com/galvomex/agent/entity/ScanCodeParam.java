/*
 * Parameters holding an agent id and a uuid, both as strings.
 */
package com.galvomex.agent.entity;

public class ScanCodeParam extends BaseParam {

    public String agent_id;
    public String uuid;
}
