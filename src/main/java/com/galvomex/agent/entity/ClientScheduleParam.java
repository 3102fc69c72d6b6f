/*
 * Schedule request for one client, identified by client_id and client_uuid. It lists each source
 * with its own scheduled_at, plus the sponsor's position, address and description.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class ClientScheduleParam extends BaseParam {

    public List<Source> schedule_sources;

    public int client_id;

    public String type;

    public String client_uuid;

    public String sponsor_address;

    public String sponsor_pos_coy;

    public String sponsor_pos_cox;

    public String sponsor;

    public String description;

    public String min_due_at;//最小的带看时间

    public static class Source {

        public String scheduled_at;

        public int source_id;

        public String source_uuid;
    }
}
