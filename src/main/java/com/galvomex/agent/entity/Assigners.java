package com.galvomex.agent.entity;

public class Assigners {
    /**
     * category :
     * org_name :  - 公司业务
     * id : 3296
     */

    public String category;
    public String org_name;
    /**
     * id is an int, so a missing id reads as 0.
     */
    public int id;
}
