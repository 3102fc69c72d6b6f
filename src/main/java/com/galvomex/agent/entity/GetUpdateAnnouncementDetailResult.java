/*
 * Gson target that reads the "data" object of an announcement detail response into an
 * AnnouncementDetail. Sample keys such as title, content, sender and extra are filled only where
 * AnnouncementDetail declares matching fields.
 */
package com.galvomex.agent.entity;

public class GetUpdateAnnouncementDetailResult extends BaseEntity {

    /**
     * code : 1000
     * msg : ok
     * data : {"id":20,"title":"修改访问权限10-14","dept_uuid":"useruuid","time":"2016-10-16T19:56:00","content":"这里是修改成局长的权限","sender":"他","extra":{"business_org":"b872A5a78y","photographer_org":"mbwlp2V135","photographer_org_other_ids":[],"organization":{"data":[]},"property_right_organization":{"data":[]},"business_organization":{"data":[]},"photographer_organization":{"data":[]},"photographer_organization_other":{"data":[]}},"view_log":1}
     */

    public AnnouncementDetail data;

}
