package com.galvomex.agent.entity;

import java.util.List;

/**
 * Pagination fields sit at the top level next to data, not inside a meta object.
 */
public class GetPrimaryListResult extends BaseEntity {

    /**
     * current_page : 1
     * data : [{"closed_state":false,"id":164724,"title":"和润家园","skl":"13769","ltl_sale":"6663","ltl_lease":"0","skl_sale":"","skl_lease":"","company_skl":"14000","company_ltl_sale":"0","company_ltl_lease":"0","salexincao":0,"rentxincao":0,"district_id":1,"district":{"id":1,"name":"龙岗区"},"name":"和润家园","address":"龙岗区黄阁路长经地铁站路口","stl":"","company_stl":"0","szl":"","dkl":"3.00","company_dkl":"3.00","door_count":0,"url":"/primary/164724","ltl_lease_url":null,"skl_sale_url":null,"skl_lease_url":null}]
     * from : 1
     * last_page : 1
     * next_page_url : null
     * per_page : 20
     * prev_page_url : null
     * to : 1
     * total : 1
     */

    public int current_page;
    public int from;
    public int last_page;
    /**
     * Null in the sample, where there is only one page, so check for null before use.
     */
    public Object next_page_url;
    /**
     * path does not appear in the sample; it stays null when the key is absent.
     */
    public String path;
    public int per_page;
    public Object prev_page_url;
    public int to;
    public int total;
    public List<Data> data;

    public static class Data {
        /**
         * closed_state : false
         * id : 164724
         * title : 和润家园
         * skl : 13769
         * ltl_sale : 6663
         * ltl_lease : 0
         * skl_sale :
         * skl_lease :
         * company_skl : 14000
         * company_ltl_sale : 0
         * company_ltl_lease : 0
         * salexincao : 0
         * rentxincao : 0
         * district_id : 1
         * district : {"id":1,"name":"龙岗区"}
         * name : 和润家园
         * address : 龙岗区黄阁路长经地铁站路口
         * stl :
         * company_stl : 0
         * szl :
         * dkl : 3.00
         * company_dkl : 3.00
         * door_count : 0
         * url : /primary/164724
         * ltl_lease_url : null
         * skl_sale_url : null
         * skl_lease_url : null
         */

        public boolean closed_state;
        public int id;
        public String title;
        /**
         * These figures come as Strings and are sometimes empty, like skl_sale in the sample, so
         * parse them with a fallback.
         */
        public String skl;
        public String ltl_sale;
        public String ltl_lease;
        public String skl_sale;
        public String skl_lease;
        public String company_skl;
        public String company_ltl_sale;
        public String company_ltl_lease;
        /**
         * Sample keys such as salexincao, rentxincao and ltl_lease_url have no field here and are
         * ignored.
         */
        public int district_id;
        public District district;
        public String name;
        public String address;
        public String stl;
        public String company_stl;
        public String szl;
        /**
         * A decimal string like "3.00", so parse it before comparing.
         */
        public String dkl;
        public String company_dkl;
        public int door_count;
        public String url;

        public static class District {
            /**
             * id : 1
             * name : 龙岗区
             */

            public int id;
            public String name;
        }
    }
}
