/*
 * Simple title, key and value triple with no logic of its own.
 */
package com.galvomex.agent.entity;

public class HouseSortBean {
    public String title;
    public String key;
    public String value;

}
