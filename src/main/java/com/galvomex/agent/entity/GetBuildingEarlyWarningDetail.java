/*
 * Wraps one page of Community items with page numbers, the from/to item range and page links.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetBuildingEarlyWarningDetail extends BaseEntity {

    public Data data;

    public static class Data {
        public int current_page;
        public int total;
        public int per_page;
        public int from;
        public int to;
        /**
         * Typed as Object, so a JSON null stays null and a link arrives as a String.
         */
        public Object prev_page_url;
        public Object next_page_url;
        public String path;

        public List<Community> data;
    }
}
