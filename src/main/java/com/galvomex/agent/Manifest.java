/*
 * Holds the full names of three custom permissions as string constants, so other code refers to
 * them without retyping the literals.
 */
package com.galvomex.agent;

public final class Manifest {
    public static final class permission {
        public static final String INCOMING_CALL = "com.galvomex.agent.permission.INCOMING_CALL";
        public static final String JPUSH_MESSAGE = "com.galvomex.agent.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_MSG = "com.galvomex.agent.permission.RECEIVE_MSG";
    }
}
