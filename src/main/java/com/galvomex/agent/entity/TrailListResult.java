/*
 * Response wrapper carrying a page of Trail records together with its Meta block.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class TrailListResult extends BaseEntity {
    public List<Trail> data;
    public Meta meta;
}
