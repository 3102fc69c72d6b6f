/*
 * Wraps one path string, set only by the constructor, with no setter.
 */
package com.galvomex.agent.entity;

public class PathBean {
    public PathBean() {
    }

    public PathBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    private String path;
}
