/*
 * Response with two objects of the same shape, agent and agent_reverse, each holding id, only_date
 * and agent strings. They are separate types, so one cannot be assigned to the other.
 */
package com.galvomex.agent.entity;

public class ModifyIntrustResult extends BaseEntity {

    public Agent agent;
    public AgentReverse agent_reverse;

    public static class AgentReverse {
        public String id;
        public String only_date;
        public String agent;
    }

    public static class Agent {
        public String id;
        public String only_date;
        public String agent;

    }
}
