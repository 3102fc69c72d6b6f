/*
 * Wraps one Pagination object under the pagination field.
 */
package com.galvomex.agent.entity;

public class Meta {

    public Pagination pagination;
}
