/*
 * Request parameters adding an org_id list, name and keyword to whatever BaseParam supplies.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ContactsParams extends BaseParam {
    public List<String> org_id;
    public String name;
    public String keyword;
}
