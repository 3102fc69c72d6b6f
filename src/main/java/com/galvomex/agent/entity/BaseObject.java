/*
 * Serializable id, name and alias holder used as a base class; the no-arg constructor leaves id at
 * 0 and both strings null.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;

/**
 * 选项基类：id、名称和别名（请求时用的值，如 "DK"）。门店、经纪人、楼栋等都继承它。
 */
public class BaseObject implements Serializable {

    public int id;
    public String name;
    public String alias;

    public BaseObject() {
    }

    public BaseObject(int id, String name, String alias) {
        this.id = id;
        this.name = name;
        this.alias = alias;
    }
}
