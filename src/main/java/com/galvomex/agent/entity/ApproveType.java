/*
 * Gson result holding a list of approval types, each described by strings.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ApproveType extends BaseEntity{
public List<Data> data;



/**
 * A non-static inner class with id, name, type and restrain.
 */
public class Data{
    public String id;
    public String name;
    public String type;
    public String restrain;
}
}
