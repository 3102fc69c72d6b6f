/*
 * Data carries the server message, a total count and the affected source's int id.
 */
package com.galvomex.agent.entity;

/**
 * 收藏或取消收藏的结果
 */
public class SourceCollectResult extends BaseEntity {

    public Data data;

    public static class Data {
        public String message;
        public int total;
        public int source_id;
    }
}
