package com.galvomex.agent.widget.swipemenulistview;

/**
 * Fills the swipe menu of a row; called for every row the list shows.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
