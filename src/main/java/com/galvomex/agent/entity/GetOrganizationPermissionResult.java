/*
 * Models an organisation permission reply whose flags sit at the top level rather than under data.
 * Gson fills the fields directly, and the getters and setters only read and write them. view_org
 * nests a ViewOrgBean holding org_name, if_agent and the org_ids list. Missing boolean keys read
 * as false and missing objects as null.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetOrganizationPermissionResult extends BaseEntity {


    /**
     * view : dept
     * view_department : true
     * view_agent : true
     * select_department : true
     * select_agent : true
     * agent_position : false
     * view_org_x : near_level
     */

    public String view;
    public boolean view_department;
    public boolean view_agent;
    public boolean select_department;
    public boolean select_agent;
    /**
     * agent_position has no getter or setter, so it is read through the field itself.
     */
    public boolean agent_position;
    public String view_org_x;
    /**
     * Null when the reply has no view_org object, so getView_org() can return null.
     */
    public ViewOrgBean view_org;

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public boolean isView_department() {
        return view_department;
    }

    public void setView_department(boolean view_department) {
        this.view_department = view_department;
    }

    public boolean isView_agent() {
        return view_agent;
    }

    public void setView_agent(boolean view_agent) {
        this.view_agent = view_agent;
    }

    public boolean isSelect_department() {
        return select_department;
    }

    public void setSelect_department(boolean select_department) {
        this.select_department = select_department;
    }

    public boolean isSelect_agent() {
        return select_agent;
    }

    public void setSelect_agent(boolean select_agent) {
        this.select_agent = select_agent;
    }

    public String getView_org_x() {
        return view_org_x;
    }

    public void setView_org_x(String view_org_x) {
        this.view_org_x = view_org_x;
    }

    public ViewOrgBean getView_org() {
        return view_org;
    }

    public void setView_org(ViewOrgBean view_org) {
        this.view_org = view_org;
    }

    public static class ViewOrgBean {
        /**
         * if_agent : false
         * org_ids : ["11","1282"]
         */

        public String org_name;
        public boolean if_agent;
        /**
         * Ids arrive as Strings, as in the sample ["11","1282"]. Gson also turns a bare number in
         * the array into its text, so comparing with an int needs Integer.parseInt.
         */
        public List<String> org_ids;

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public boolean isIf_agent() {
            return if_agent;
        }

        public void setIf_agent(boolean if_agent) {
            this.if_agent = if_agent;
        }

        /**
         * Returns the stored list itself, so changes made through it change this object's list.
         */
        public List<String> getOrg_ids() {
            return org_ids;
        }

        public void setOrg_ids(List<String> org_ids) {
            this.org_ids = org_ids;
        }
    }
}
