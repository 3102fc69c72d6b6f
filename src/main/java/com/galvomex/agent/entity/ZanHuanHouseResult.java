/*
 * Result type that adds only a public, directly assignable category string to BaseEntity.
 */
package com.galvomex.agent.entity;

public class ZanHuanHouseResult extends BaseEntity{
    public String category;
}
