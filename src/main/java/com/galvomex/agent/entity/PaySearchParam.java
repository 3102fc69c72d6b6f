package com.galvomex.agent.entity;

import java.util.List;

/**
 * Every value is a String, agent_id included, and org_id is a list. Sample dates are yyyy-MM-dd,
 * and payment_method is not in the sample.
 */
public class PaySearchParam {

    /**
     * code : YR296830
     * type : income
     * status : failed
     * agent_id : 66792
     * org_id : ["2"]
     * date_type : created_at
     * start_date : 2018-07-18
     * end_date : 2018-07-18
     * uuid : e82ad980-8a7d-11e8-bc6c-3929cd477262
     */

    public String code;
    public String type;
    public String status;
    public String agent_id;
    public String date_type;
    public String start_date;
    public String end_date;
    public String uuid;
    public List<String> org_id;
    public String payment_method;

}
