/*
 * Gson model whose data list reuses the PicBean type nested in FieldClickActivity.
 */
package com.galvomex.agent.entity;

import com.galvomex.agent.activity.FieldClickActivity;

import java.util.List;

public class FieldPic extends BaseEntity {
    public List<FieldClickActivity.PicBean> data;


}
