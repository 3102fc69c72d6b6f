/*
 * Variant of the trail search query that takes two TraceType filters, each a category with its own
 * trace type list, plus a list of sponsor types instead of single values.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class TrailSearchParam2 extends BaseListOrgParamer{
    public String start_at;
    public boolean current_week;
    public boolean current_month;
    public boolean current_quarter;
    public TraceType source_trace_types;
    public TraceType client_trace_types;
    public List<String> sponsor_types;
    public static class TraceType{
        public List<String> trace_types;
        public String category;
    }
    public String trace_type;

}
