/*
 * Serializable holder for a list of organisation ids, kept as strings.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfo1 implements Serializable{
    public List<String> org_ids;
}
