/*
 * Holder pairing an id and created_at with a nested agent name and avatar; agentFullName sits
 * beside agent, not inside it.
 */
package com.galvomex.agent.entity;

public class JointClientBean {
    public String id;
    public AgentBean agent;
    public String created_at;
    public String agentFullName;

    public class AgentBean {
        public String name;
        public String avatar;
    }
}
