/*
 * Parameter pairing a keywords string with an org_id list.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class OrgParams extends BaseParam {
    public String keywords;
    public List<String> org_id;
}
