package com.galvomex.agent.widget.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Adapter whose rows may turn swiping off one by one.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
