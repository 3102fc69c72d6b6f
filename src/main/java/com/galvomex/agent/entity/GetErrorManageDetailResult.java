/*
 * Detail response for one error report: data holds its content, relation fields, status, handling
 * record and three button flags.
 */
package com.galvomex.agent.entity;

public class GetErrorManageDetailResult extends BaseEntity {

    public Detail data;

    public static class Detail {
        public int id;
        public String type;
        public String content;
        public String created_at;
        public String relation_type;
        public int relation_id;
        public String status;
        public HandleDetail handle_detail;
        public String relation_title;
        public String relation_uuid;
        public String report_content;
        public String sender_name_full;
        public Buttons buttons;

        /**
         * Flags read straight from the response; each defaults to false when absent.
         */
        public static class Buttons {
            public boolean if_reject;
            public boolean if_agree;
            public boolean if_final;
        }

        /**
         * Handling record whose three fields are all strings, including handle_id.
         */
        public static class HandleDetail {
            public String handled_at;
            public String handle_id;
            public String handle_content;
        }
    }
}
