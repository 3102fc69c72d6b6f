/*
 * Gson target listing correction receivers from "data", each as an id and name string pair.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 房源纠错接收人
 */

public class HouseErrorReceiver extends BaseEntity {

    public List<DataBean> data;

    public class DataBean {
        public String id;
        public String name;
    }
}
