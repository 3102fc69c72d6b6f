package com.galvomex.agent.entity;

/**
 * Reply when placing a call. caller_show and called_show are only filled for domianPull calls, per
 * the field notes.
 */
public class CallResponse extends BaseEntity {

    public String from_mobile;
    public String to_mobile;
    public String orderId;//鉴权用
    public String callSid;//这次呼叫的唯一标识，我们的callSid== agora的channelName== 我司call_agent_id
    public String type;//呼叫的类型，取值：web、app
    public String mode; //呼叫的模式，取值：iphone、no_number
    public String category; //呼叫业务的类型，取值：client、source
    public String call_method; //呼叫的方法，取值：domianPull 域呼、securityCall 私密呼叫
    public String caller_show; //呼出时显示的电话，域呼时才有的属性
    public String called_show;//被呼时显示的电话，域呼时才有的属性
    public String source_uuid; //如果是通过下属资源去呼叫号码，则返回该资源uuid，未加保护市返回agent_id
    public int agent_id;
}
