/*
 * Response whose data object holds a list of Assigners entries.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ModifyAgentRes extends BaseEntity {

    public Data data;

    public static class Data {

        public List<Assigners> assigners;

    }
}
