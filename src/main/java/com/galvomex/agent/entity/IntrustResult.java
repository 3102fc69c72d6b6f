/*
 * Result extending BaseEntity whose nested source_only exposes just one id string.
 */
package com.galvomex.agent.entity;

public class IntrustResult  extends BaseEntity {
    public SourceOnly source_only;

    public static class SourceOnly {
        public String id;
    }
}
