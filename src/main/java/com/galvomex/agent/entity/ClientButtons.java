package com.galvomex.agent.entity;

/**
 * Permission flags for one client. Any boolean missing from the JSON reads as false.
 */
public class ClientButtons {
    /**
     * Each _message string pairs with the flag of the same prefix. The sample below lists the full
     * set of keys.
     */
    public String if_edit_message;
    public boolean if_edit;
    public boolean if_view_mobile;
    public String if_view_mobile_message;
    public boolean if_mobile;
    public boolean if_view_client_name;
    public String if_schedule_message;
    public boolean if_edit_status;
    public String if_edit_status_message;
    public boolean if_edit_mobile;
    public String if_edit_mobile_message;
    public boolean if_add_mobile;
    public String if_add_mobile_message;
    public boolean if_edit_agent;
    public boolean if_edit_client_name;
    public String if_edit_client_name_message;
    public boolean if_schedule;
    public boolean if_save;
    public String if_save_message;
    public String if_trace_message;
    public boolean if_trace;
    public boolean if_view_trace;
    public String if_view_trace_message;
    /**
     * Per the sample notes, these allow adding a shared client and taking a client back.
     */
    public boolean if_c_sharer_add;
    public boolean if_c_sharer_del;
    public String if_mobile_message;

    // {
//"if_edit": true,
//"if_edit_message": "",
//"if_view_mobile": true,
//"if_view_mobile_message": "",
//"if_mobile": true,
//"if_mobile_message": "",
//"if_view_client_name": true,
//"if_schedule": true,
//"if_schedule_message": "",
//"if_edit_status": true,
//"if_edit_status_message": "",
//"if_edit_mobile": true,
//"if_edit_mobile_message": "",
//"if_add_mobile": true,
//"if_add_mobile_message": "",
//"if_edit_agent": true,
//"if_view_trace": true, == if_view_trace_message
//"if_view_trace_message": "",
//"if_edit_client_name": true,
//"if_edit_client_name_message": "", == if_edit_message
//"if_save": true,
//"if_save_message": "",
//"if_trace": true,
//"if_trace_message": "",
//"if_c_sharer_add": true, 是否可添加共享客户
//"if_c_sharer_del": true,  是否可取回客户
//}
}
