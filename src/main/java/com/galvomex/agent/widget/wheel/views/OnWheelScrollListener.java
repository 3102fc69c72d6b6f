package com.galvomex.agent.widget.wheel.views;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted method is called when some wheel was scrolled
 * <p>
 * The onScrollingFinished method is called when some wheel stopped. This may be happened
 * in two cases:
 * When wheel was scrolled and than stopped
 * When non scrolled wheel value was changed
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
