/*
 * Paged list of stores, each with an id, a name and string coordinates, plus pagination metadata.
 * Every nested type implements Serializable, so a whole result can go through Java serialization
 * as long as the concrete List is serializable, as ArrayList is.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;
import java.util.List;

public class StoresResult extends BaseEntity implements Serializable {

    public List<Data> data;
    public Meta meta;

    public static class Data implements Serializable {

        public int id;
        public String name;
        public Info info;

        public static class Info implements Serializable {

            public String longitude;
            public String latitude;
        }
    }

    public static class Meta implements Serializable {

        public Pagination pagination;

        public static class Pagination implements Serializable {
            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
            /**
             * Only the next link is captured from the pagination links.
             */
            public Links links;

            public static class Links implements Serializable {

                public String next;
            }
        }
    }
}
