/*
 * Reuses TimeFilterStatusAdapter unchanged for the message read-state filter. Only a constructor
 * is declared, and it passes the context and option list to the parent.
 */
package com.galvomex.agent.adapter;

import android.content.Context;

import com.galvomex.agent.entity.BaseObject;

import java.util.List;

/**
 * 消息筛选状态adapter(不限/已读/未读)，与其它状态筛选列表样式相同
 */
public class MsgFilterStatusAdapter extends TimeFilterStatusAdapter {

    public MsgFilterStatusAdapter(Context context, List<BaseObject> list) {
        super(context, list);
    }
}
