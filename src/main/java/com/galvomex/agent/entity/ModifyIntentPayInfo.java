/*
 * Payment info holder with int ids, string amounts and dates, an org_id list and attached links.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ModifyIntentPayInfo {
    public int source_id;
    public int client_id;
    public int id;
    public String price;
    public String type;
    public String fixed_at;
    public String proposal_at;
    public String payment_method;
    public String deposit;
    public int agent_id;
    public List<String> org_id;
    public String description;
    public String bill_no;
    public List<ModifyIntentPayInfo.links> links;
    public String status;

    /**
     * Nested type with a lower-case name; each list element carries type, url and name strings.
     */
    public static class links {

        public String type;
        public String url;
        public String name;
    }
}
