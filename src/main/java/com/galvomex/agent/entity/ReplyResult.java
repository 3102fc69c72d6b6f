/*
 * Reply list read from the inner_message_replies key, each reply carrying content, raw and
 * humanized timestamps, and a sender with a nested role.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ReplyResult extends BaseEntity {

    public List<InnerMessageRepliesBean> inner_message_replies;

    public static class InnerMessageRepliesBean {
        public int id;
        public String content;
        public String created_at;
        public SenderBean sender;
        public String created_at_for_humans;

        public static class SenderBean {
            public int id;
            public String name;
            public String avatar;
            public RoleBean role;
            /**
             * Repeats the role id as a plain int next to the role object.
             */
            public int role_id;

            public static class RoleBean {
                /**
                 * id : 1
                 * name : 管理员
                 */

                public int id;
                public String name;
            }
        }
    }
}
