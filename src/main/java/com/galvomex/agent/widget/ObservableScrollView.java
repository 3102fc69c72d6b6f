/*
 * Passes every change of scroll position, whatever its cause, to one registered listener along
 * with the new vertical offset.
 */
package com.galvomex.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every change of its scroll position.
 */
public class ObservableScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * The superclass handles the change first. The listener then gets only t, the new vertical
     * offset, e.g. 240 after the content has scrolled 240px up. Nothing is reported while no
     * listener is set.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, t);
        }
    }

    public interface OnScrollListener {
        void onScroll(ObservableScrollView scrollView, int scrollY);
    }
}
