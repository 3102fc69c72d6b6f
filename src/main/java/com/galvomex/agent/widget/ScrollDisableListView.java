/*
 * Extends MyPullUpListView with a switch that, when turned off, swallows drag moves so touch
 * cannot scroll the list.
 */
package com.galvomex.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * MyPullUpListView that ignores drags while scrolling is turned off; taps still work.
 */
public class ScrollDisableListView extends MyPullUpListView {

    private boolean scrollAble = true;

    public ScrollDisableListView(Context context) {
        super(context);
    }

    public ScrollDisableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_MOVE is swallowed, and returning true keeps the gesture here. Down and up
        // events still reach MyPullUpListView.
        if (!scrollAble && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
