/*
 * share_link is private behind getShare_link while pic_share_link is a public field; getData
 * returns Data as parsed.
 */
package com.galvomex.agent.entity;

/**
 * 分享链接
 */
public class ShareUrl extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String share_link;
        /** 分享图片链接 */
        public String pic_share_link;

        public String getShare_link() {
            return share_link;
        }
    }
}
