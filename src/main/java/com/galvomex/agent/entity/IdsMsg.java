/*
 * Carries a list of string ids in one public field.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class IdsMsg {
    public List<String> ids;
}
