/*
 * Gson wrapper carrying one AnnouncementDetail under the key data.
 */
package com.galvomex.agent.entity;

public class GetAnnouncementDetailResult extends BaseEntity {
    public AnnouncementDetail data;
}
