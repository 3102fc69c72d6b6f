/*
 * Response wrapper whose data key holds a list of Mobile entries.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetClientCall extends BaseEntity {

    public List<Mobile> data;
}
