/*
 * Empty implementation of ListAdapterListener, so a subclass can override only the event it needs.
 */
package com.galvomex.agent.impl;

public class SimpleListAdapterListener implements ListAdapterListener {

    @Override
    public void onCheckEvent(int groupPosition, int childPosition, boolean isChecked) {
    }

    @Override
    public void onClickEvent(int groupPosition, int childPosition) {
    }
}
