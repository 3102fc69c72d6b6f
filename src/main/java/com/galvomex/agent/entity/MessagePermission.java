/*
 * Holder for a single boolean if_delete, false unless set.
 */
package com.galvomex.agent.entity;

public class MessagePermission {

    public boolean if_delete;
}
