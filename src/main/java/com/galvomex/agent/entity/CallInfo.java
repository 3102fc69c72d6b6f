package com.galvomex.agent.entity;

import java.util.List;

/**
 * Call record as received. start_at and end_at stay raw strings and are not parsed here.
 */
public class CallInfo {
    
    /**
     * id : 5
     * if_mobile : true
     * if_mobile_message :
     * call_time : 54
     * if_trace : 0
     * end_at : 2017-08-14 11:60:20
     * if_view_mobile : true
     * if_play : true
     * if_play_message :
     * is_downloaded : 0
     * if_view_client_name : true
     * start_at : 2017-08-14 11:59:26
     * total_money : 0
     * fromable_type : Client
     * fromable_id : 222
     * toable : {"id":"360","title":"安阳建业大厦","uuid":"xin_1718016"}
     * toable_type : Project
     * toable_id : 16003
     * category : 来访
     * created_at : {"date":"2017-08-14 11:60:28.000000","timezone":"PRC"}
     * updated_at : {"date":"2017-08-14 11:60:28.000000","timezone":"PRC"}
     * mobiles : []
     */
    
    public int id;
    public String from_mobile;
    /**
     * Each boolean flag has a matching _message string. In the sample the message is empty while
     * the flag is true.
     */
    public boolean if_mobile;
    public String if_mobile_message;
    public int call_time;
    public int if_trace;
    public String end_at;
    public boolean if_view_mobile;
    public boolean if_play;
    public String if_play_message;
    public int is_downloaded;
    public boolean if_view_client_name;
    public String start_at;
    /**
     * The caller side as an object. Its id is a string here, while fromable_id is an int.
     */
    public FromableBean fromable;
    public String fromable_type;
    public int fromable_id;
    public String to_mobile;
    public ToableBean toable;
    public String toable_type;
    public int toable_id;
    public String link;
    public String category;
    /**
     * Unlike start_at, these timestamps are objects holding a date string and a timezone name.
     */
    public CreatedAtBean created_at;
    public UpdatedAtBean updated_at;
    public String callSid; // 这次呼叫的唯一标识，我们的callSid== agora的channelName== 我司call_agent_id
    public String orderId;


//    新接口增加的数据为呼叫时保存的数据
    public int agent_id;

    public List<Mobile> mobiles;
    
    public static class FromableBean {
        /**
         * id : 360
         */
        
        public String id;
        public String name;
    }
    
    public static class ToableBean {
        /**
         * id : 360
         * title : 安阳建业大厦
         * uuid : xin_1718016
         */
        
        public String id;
        public String title;
        public String uuid;
    }
    
    public static class CreatedAtBean {
        /**
         * date : 2017-08-14 11:60:28.000000
         * timezone : PRC
         */
        
        public String date;
        public String timezone;
    }
    
    public static class UpdatedAtBean {
        /**
         * date : 2017-08-14 11:60:28.000000
         * timezone : PRC
         */
        
        public String date;
        public String timezone;
    }
}
