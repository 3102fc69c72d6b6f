/*
 * Two lists of key and boolean pairs, source and client, with identical shapes in separate nested
 * classes.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class RequireOptions extends BaseEntity {
    public List<SourceBean> source;
    public List<ClientBean> client;

    public static class SourceBean {
        public String key;
        public boolean value;
    }

    public static class ClientBean {
        public String key;
        public boolean value;
    }
}
