/*
 * Request body for an announcement, holding its text fields, flags, author and target org ids.
 * is_top and is_save are strings, whereas is_popup is a boolean.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 @class describe 发布新的公告
 */

public class UpdateAnnouncement extends BaseParam {
   public String title;
   public String type;
   public String description;
   public String keywords;
   public String status;
   public String is_top;
   public String is_save;
   public boolean is_popup;
   public int user_id;
   public int agent_id;
   public List<String> org_id;
   public int role_layer_id;

   public int id;
}
