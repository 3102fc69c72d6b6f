/*
 * BaseObject subclass that adds nothing; both constructors just pass through to BaseObject's.
 */
package com.galvomex.agent.entity;

/**
 * 总楼层选项（name 为总层数）
 */
public class TotalFlor extends BaseObject {

    public TotalFlor() {
    }

    public TotalFlor(int id, String name, String alias) {
        super(id, name, alias);
    }
}
