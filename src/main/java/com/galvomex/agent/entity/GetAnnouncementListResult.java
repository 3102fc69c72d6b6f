/*
 * Page of AnnouncementDetail items under data, with paging information in meta.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetAnnouncementListResult extends BaseEntity {
    public Meta meta;
    public List<AnnouncementDetail> data;
}
