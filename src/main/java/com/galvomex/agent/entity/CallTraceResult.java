/*
 * Response carrying one flag, exists, which stays false when the JSON omits it.
 */
package com.galvomex.agent.entity;

public class CallTraceResult extends BaseEntity {

    public boolean exists;
}
