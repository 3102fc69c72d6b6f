/*
 * Response wrapper whose "data" JSON array Gson reads into a list of Mobile records.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * 查看业主电话结果
 */
public class GetHouseMobilesResult extends BaseEntity {

    public List<Mobile> data;

}
