/*
 * Work report settings: view, add and selection booleans, date type and status options as name and
 * type pairs, a ViewOrg with org ids, config strings, and content as a list of unknown element
 * type.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class WorkReportSetting extends BaseEntity{

    public String view;
    public boolean view_agent;
    public boolean view_department;
    public List<DateType> date_type;
    public List<DateType> status;
    public boolean add;
    public boolean select_department;
    public boolean select_agent;
    public ViewOrg view_org;
    public boolean agent_position;
    public List<String> config;
    public List<?> content;

    public static class ViewOrg {

        public boolean if_agent;
        public String org_name;
        public List<String> org_ids;
    }

    public static class DateType {

        public String name;
        public String type;

    }
}
