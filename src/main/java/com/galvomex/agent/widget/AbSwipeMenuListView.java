/*
 * Measures the list with an unbounded height so it takes the full height of all its rows rather
 * than scrolling on its own.
 */
package com.galvomex.agent.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;

/**
 * SwipeMenuListView as tall as all its rows, for use inside a ScrollView.
 */
public class AbSwipeMenuListView extends SwipeMenuListView {

    public AbSwipeMenuListView(Context context) {
        super(context);
    }

    public AbSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
        // bits hold the mode. With AT_MOST, the list sizes itself to all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
