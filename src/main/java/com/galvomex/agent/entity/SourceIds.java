/*
 * Pairs an int source id with a DueAt.DueAtBean holding its scheduled time.
 */
package com.galvomex.agent.entity;

/**
 * 带看日程中的房源及其预约时间
 */
public class SourceIds {

    public int source_id;
    public DueAt.DueAtBean scheduled_at;
}
