/*
 * Organization tree read from a response: the data key fills the orgs list, and each entry nests
 * Children records whose own children field repeats the same type, so the depth is set by the
 * payload.
 */
package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrganizationResult extends BaseEntity {



    @SerializedName("data")
    public List<Orgs> orgs;

    public static class Orgs {

        public int id;

        public String name;

        public int level;

        public String path;

        public boolean is_store;

        public List<String> display_name;

        public List<Children> children;

        /**
         * Only this nested level is Serializable.
         */
        static public class Children implements Serializable {

            public int id;

            public String name;

            public int level;

            public String path;

            public boolean is_store;

            public List<String> display_name;

            public List<Children> children;
        }
    }
}
