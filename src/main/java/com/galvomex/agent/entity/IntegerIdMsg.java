/*
 * Carries a list of Integer ids in one public field.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class IntegerIdMsg {
    public List<Integer> ids;
}
