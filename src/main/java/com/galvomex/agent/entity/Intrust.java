/*
 * Flat holder of public fields extending BaseParam, with no logic; callers fill the fields
 * directly. Picture entries reuse UploadIntrustImageResult.Image and link entries reuse OnlyLink,
 * so changing either of those types changes this one too.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class Intrust extends BaseParam{
    public List<UploadIntrustImageResult.Image> source_only_pics;
    public String source_uuid;
    public String company_id;
    public String note;
    public List<OnlyLink> only_link;
    public String only_type;
    public String only_date;
    public List<String> org_id;
    public String only_number;
    public String only_money;
    public String decorate_status;
    public String sign_date;
    public String decorate_start_date;
    public String decorate_end_date;
    public String id;
    /**
     * source_id is an int, so it reads 0 when unset, while the String fields read null.
     */
    public int source_id;
    public String type;
    public String agent_id;
    public String agent_org;
    public String agent_org_reverse;
}
