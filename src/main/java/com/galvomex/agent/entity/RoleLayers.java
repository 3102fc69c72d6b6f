package com.galvomex.agent.entity;

public class RoleLayers {


    /**
     * id : 1
     * name : 系统管理员层
     * order : 6
     * remark :
     * created_at : 2015-11-06 18:13:03
     * updated_at : 2015-11-10 06:33:55
     */
    public String name;
    public String updated_at;
    public String created_at;
    public String remark;
    /**
     * order and id are Strings, so sorting compares text: "10" sorts before "6".
     */
    public String order;
    public String id;
}
