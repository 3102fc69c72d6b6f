/*
 * Gson holder for one agency entry under a bargain. id is an int; the other values are strings.
 */
package com.galvomex.agent.entity;

public class AgenciesBean {

    /**
     * id : 17
     * updated_at : 2016-10-05 10:58:46
     * created_at : 2016-10-05 10:58:46
     * bargain_id : 15
     * type : sole_agent
     * commission : 1
     */
    public int id;
    public String updated_at;
    public String created_at;
    public String bargain_id;
    public String type;
    public String commission;
    /**
     * Both flags default to false when absent.
     */
    public boolean if_edit;
    public boolean if_delete;
}
