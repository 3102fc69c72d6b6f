/*
 * A boolean if_manual and a string if_manual_message, false and null until filled.
 */
package com.galvomex.agent.entity;

public class DataConfig {
    public boolean if_manual;
    public String if_manual_message;
}
