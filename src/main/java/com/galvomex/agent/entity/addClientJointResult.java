/*
 * Result type that adds one public JointClientBean field, client_sharer, to BaseEntity.
 */
package com.galvomex.agent.entity;

public class addClientJointResult extends BaseEntity{
    public JointClientBean client_sharer;
}
