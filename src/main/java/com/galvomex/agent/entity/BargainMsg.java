/*
 * Request parameters on BaseParam: keyword, relation_type, box_type, type and status, all kept as
 * strings.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;

public class BargainMsg extends BaseParam implements Serializable{
    /**
     * keyword :
     * relation_type : client
     * box_type : bargain_source
     * type :
     * status : 0
     */

    public String keyword;
    public String relation_type;
    public String box_type;
    public String type;
    public String status;
}
