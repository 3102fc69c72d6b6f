/*
 * Search filters for to-do items: agent, date range, status, transact, setting name, an if_me flag
 * and organization ids. clone relies on super.clone(); if that throws CloneNotSupportedException,
 * the stack trace is printed and null is returned instead of a copy.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class TodoSearchParam extends BaseParam implements Cloneable {

    public String agent_id;
    public String start_date;
    public String end_date;
    public String status;
    public String transact;
    public String setting_name;
    public boolean if_me;
    public List<String> org_id;


    @Override
    public Object clone() {
        TodoSearchParam searchParam = null;
        try {
            searchParam = (TodoSearchParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return searchParam;
    }
}
