/*
 * Gson search parameters for announcements: type, keywords and publisher as strings.
 */
package com.galvomex.agent.entity;

public class AnnouncemenSearchParam extends BaseParam {
    public String type;
    public String keywords;
    public String publisher;
}
