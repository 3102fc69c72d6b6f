/*
 * Gson model of a reply thread. Each reply carries content, a raw and a display creation time, and
 * a sender with a nested role.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ErrorMsgDetail extends BaseEntity {

    public List<InnerMessageRepliesBean> inner_message_replies;

    public static class InnerMessageRepliesBean {

        public int id;
        public String created_at;
        public String content;
        public String created_at_for_humans;
        public SenderBean sender;

        public static class SenderBean {

            public int id;
            public String name;
            public String avatar;
            /**
             * role_id and role are filled separately from the JSON, and nothing here keeps them in
             * agreement.
             */
            public int role_id;
            public RoleBean role;

            public static class RoleBean {

                public int id;
                public String name;
            }
        }
    }
}
