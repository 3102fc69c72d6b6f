/*
 * Serializable phone entry with string fields and an if_call flag that is false unless set.
 */
package com.galvomex.agent.entity;

import java.io.Serializable;

public class OpenMobile implements Serializable {
    public String type;//类型
    public String username;//手机号对应的姓名
    public String category;//房客东类型
    public String mobile;
    public boolean if_call;
}
