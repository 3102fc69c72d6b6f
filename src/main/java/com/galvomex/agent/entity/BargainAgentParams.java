/*
 * Holds a name and an if_contact flag, which starts true.
 */
package com.galvomex.agent.entity;

public class BargainAgentParams {
    public String name;
    public boolean if_contact;

    public BargainAgentParams(){
        this.if_contact = true;
    }
}
