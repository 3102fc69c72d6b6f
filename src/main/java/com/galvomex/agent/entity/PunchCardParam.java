/*
 * Parameters with longitude and latitude as strings, place and community details, and links
 * reusing LooatDeatil's nested link bean.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class PunchCardParam extends BaseParam {

    public String longitude;
    public String latitude;
    public String place;
    public String remark;
    public String placeable_type;
    public int community_id;
    public String community_place;
    public int clockable_id;
    public List<LooatDeatil.DataBean.LogBean.LinkBean> links;


}
