/*
 * Callbacks for check and click events, addressed by group and child position.
 */
package com.galvomex.agent.impl;

/**
 * 列表类点击事件接口
 */
public interface ListAdapterListener {

    public void onCheckEvent(int groupPosition, int childPosition, boolean isChecked);

    public void onClickEvent(int groupPosition, int childPosition);
}
