/*
 * Request body carrying a list of picture entries, each with an agent id, link, name and an is_new
 * flag.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * @class describe 上传 图片 列表
 */
public class UploadData extends BaseParam {

    public static class Data{
        public String agent_id;
        public Boolean is_new;
        public String link;
        public String name;
    }

    public List<Data> pics;
}
