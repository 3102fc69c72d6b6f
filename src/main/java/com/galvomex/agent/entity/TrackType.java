/*
 * Serializable pair of a type value and a name; the two-argument constructor sets both.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;

public class TrackType implements Serializable {
    public String type;
    public String name;
    public TrackType() {
    }
    public TrackType(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
