/*
 * Pair of string bounds; the no-arg constructor leaves both null, and Serializable permits Java
 * serialization.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;

/**
 * 搜索条件的范围选择
 */

public class Range implements Serializable {
    public String f; //开始值
    public String t;//结束值

    public Range(String f, String t) {
        this.f = f;
        this.t = t;
    }

    public Range() {
    }
}
