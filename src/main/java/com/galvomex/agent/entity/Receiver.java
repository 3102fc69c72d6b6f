/*
 * Recipient record with an id, a name and a role_layer number.
 */
package com.galvomex.agent.entity;

public class Receiver {
    public int id;
    public String name;
    public int role_layer;
}
