/*
 * Response entity that adds a single category string to BaseEntity.
 */
package com.galvomex.agent.entity;

public class CancleOpenHouseResult extends BaseEntity {

    public String category;
}
