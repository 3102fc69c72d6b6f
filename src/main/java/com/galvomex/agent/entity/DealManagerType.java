/*
 * Type option pairing a name with a selected flag; it has getters only, no setters.
 */
package com.galvomex.agent.entity;

/**
 * 成交管理类型选项
 */
public class DealManagerType {

    private String typeName;
    private boolean select;

    public String getTypeName() {
        return typeName;
    }

    public boolean isSelect() {
        return select;
    }
}
