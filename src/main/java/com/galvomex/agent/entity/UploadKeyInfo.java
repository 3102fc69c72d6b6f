/*
 * Request body describing a stored key for a source: where it is kept, its number, its date, a
 * remark and photos. The static objectFromData helpers parse a JSON string into this class or into
 * PicLinks, creating a fresh Gson instance on each call.
 */
package com.galvomex.agent.entity;

import com.google.gson.Gson;

import java.util.List;

public class UploadKeyInfo extends BaseParam {

    public String source_uuid;

    public int source_id;
    public String agent_id;
    public List<String> org_id;
    public int id;
    public String key_store_id;
    public String key_number;
    public String cupboard_number;
    public String remark;
    public String key_date;
    public List<PicLinks> pic_links;

    public static UploadKeyInfo objectFromData(String str) {

        return new Gson().fromJson(str, UploadKeyInfo.class);
    }


    public static class PicLinks {

        public String name;
        public boolean isNew;
        public String url;

        public static PicLinks objectFromData(String str) {

            return new Gson().fromJson(str, PicLinks.class);
        }


    }
}
