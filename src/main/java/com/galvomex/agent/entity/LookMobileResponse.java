package com.galvomex.agent.entity;

/**
 * 查看号码得到的结果
 */
public class LookMobileResponse extends BaseEntity {
    public int if_trace;//是否跟进  0不必跟进 ，1 需要跟进。
    /**
     * Both read 0 when omitted, and 0 is the no-follow-up value of if_trace.
     */
    public int view_times;//查看次数

}
