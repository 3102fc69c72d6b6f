/*
 * Carries a list of source ids in one package-private field named source_id.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class HouseStringList extends BaseParam{
    List<String> source_id;
    /**
     * Keeps the given list itself rather than a copy, so later changes to the caller's list show
     * through.
     */
    public HouseStringList(List<String> source_id){
        this.source_id = source_id;
    }
}
