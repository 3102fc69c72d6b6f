/*
 * Response extending BaseEntity that adds a single link string.
 */
package com.galvomex.agent.entity;

public class LinkBean extends BaseEntity {
    public String link;

}
