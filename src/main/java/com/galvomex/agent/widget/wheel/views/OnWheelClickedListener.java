package com.galvomex.agent.widget.wheel.views;

/**
 * OnWheelClickedListener interface.
 * The onItemClicked() method is called when a item of wheel is clicked
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the item index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
