/*
 * Request body with a remark and a list of links; Link has only a two-argument constructor, so
 * each link is built with both name and url.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 上传新房看房单据
 */
public class NewHouseTrackUpload {

    public String remark;
    public List<Link> links;

    public static class Link {
        public String name;
        public String url;

        public Link(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }
}
