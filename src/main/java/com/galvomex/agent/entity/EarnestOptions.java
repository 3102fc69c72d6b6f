/*
 * Option flags and lists, with view_org reachable both as a public field and through its getter
 * and setter, which read and write that same field.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class EarnestOptions extends BaseEntity{

    public String view;
    public boolean select_department;
    public boolean select_agent;
    public boolean view_department;
    public boolean view_agent;
    public boolean agent_position;
    public String view_org_x;
    public List<String> payment_method;
    public ViewOrg view_org;

    public ViewOrg getView_org(){
        return view_org;
    }
    public void setView_org(ViewOrg viewOrg){
        this.view_org = viewOrg;
    }

    /**
     * ViewOrg pairs a list of org ids with one org name and a boolean if_agent.
     */
    public static class ViewOrg{
        public List<String> org_ids;
        public String org_name;
        public boolean if_agent;
    }
}
