/*
 * Gson target for the list of edit types under "data"; each element keeps type and url, and its
 * title key is skipped.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetVrEditType extends BaseEntity {

    /**
     * code : 1000
     * msg : ok
     * data : [{"type":"crop","title":"裁剪","url":""},{"type":"trim","title":"removing","url":""},{"type":"trim","title":"removing","url":""}]
     * meta : {}
     */

    public List<Data> data;

    public class Data {
        public String type;
        public String url;
    }
}
