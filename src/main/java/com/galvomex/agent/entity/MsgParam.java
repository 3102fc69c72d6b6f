/*
 * Parameter pairing a type string with an int acceptorable_id, which reads 0 when unset.
 */
package com.galvomex.agent.entity;

/**
 * 自定义一个全局实体 放置不同的id bean
 */

public class MsgParam extends BaseParam {

    public String type;
    public int acceptorable_id;
}
