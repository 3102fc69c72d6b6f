/*
 * Serializable pair of a numeric id, 0 when unset, and a name.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;

public class Company implements Serializable {
    public int id;
    public String name;
}
