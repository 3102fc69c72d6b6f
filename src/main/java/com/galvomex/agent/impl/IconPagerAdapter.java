/*
 * Supplies an icon resource ID for each page index, plus the page count.
 */
package com.galvomex.agent.impl;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
