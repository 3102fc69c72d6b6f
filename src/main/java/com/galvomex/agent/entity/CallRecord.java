/*
 * Call-record page: CallInfo1 rows in data plus a Meta paging object.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class CallRecord extends BaseEntity{


    public List<CallInfo1> data;
    public Meta meta;
}
