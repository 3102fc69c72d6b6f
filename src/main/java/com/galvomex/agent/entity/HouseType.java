/*
 * Holds two strings, r and h, with no behaviour.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;

public class HouseType implements Serializable {
    public String r;
    public String h;
}
