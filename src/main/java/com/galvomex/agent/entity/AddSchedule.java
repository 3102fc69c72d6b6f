/*
 * Gson request to create a schedule entry. It links a trackable and an inviterable target, plus a
 * due time, sponsor location, photographer and a list of invitees. Every field is a String or a
 * list, so unset ones are null and left out of the JSON by default.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class AddSchedule extends BaseParam {
    public String trackable_type;
    public String trackable_id;
    public String photographer_id;
    public String type;
    public String inviterable_type;
    public  String inviterable_id;
    public String source_uuid;
    public String source_id;
    public String description;
    public String due_at;
    public  String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    public String sponsor;
    /**
     * Null unless set. Each entry pairs an invitee id with its own due time.
     */
    public List<InviterableBean> inviterable;


    /**
     * One invitee with an id, a due time and an optional uuid.
     */
    public static class InviterableBean {
        public String inviterable_id;
        public String due_at;
        public String uuid;

        /**
         * A no-argument constructor so Gson can create it when parsing.
         */
        public InviterableBean() {
        }

        /**
         * Leaves uuid null, so uuid is dropped from serialized output.
         */
        public InviterableBean(String inviterable_id, String due_at) {
            this.inviterable_id = inviterable_id;
            this.due_at = due_at;
        }

        public InviterableBean(String inviterable_id, String due_at, String uuid) {
            this.inviterable_id = inviterable_id;
            this.due_at = due_at;
            this.uuid = uuid;
        }
    }
}
