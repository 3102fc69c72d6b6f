/*
 * Response carrying two strings, data and data_reverse, and nothing else.
 */
package com.galvomex.agent.entity;

public class GetClientOwer extends BaseEntity {

    public String data;
    public String data_reverse;
}
