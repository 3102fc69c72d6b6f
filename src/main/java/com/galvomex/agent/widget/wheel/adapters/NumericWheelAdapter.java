/*
 * Serves the consecutive integers minValue..maxValue as wheel items: index i shows minValue + i,
 * passed through String.format when a format is set. For minValue 1, maxValue 12 and format "%02d"
 * there are 12 items, and index 0 reads "01".
 */
package com.galvomex.agent.widget.wheel.adapters;

import android.content.Context;

/**
 * Numeric wheel adapter: the items are the numbers from minValue to maxValue, shown with the
 * optional format (for example "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index gives null, which AbstractWheelTextAdapter.getItem would show as
        // an empty string.
        if (index >= 0 && index < getItemsCount()) {
            int value = getNumber(index);
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // max(0, ...) keeps the count from going negative when maxValue < minValue; the range 5..3
        // gives 0 items, not -1.
        return Math.max(0, maxValue - minValue + 1);
    }

    /**
     * The number shown at the index.
     */
    public int getNumber(int index) {
        return minValue + index;
    }

    /**
     * The setters change the range but tell no observers; call notifyDataChangedEvent afterwards
     * so a wheel rebuilds.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    protected Object getItemObject(int index) {
        return getNumber(index);
    }

    @Override
    protected int getItemIndex(Object obj) {
        // Reverses getNumber: the Integer 7 with minValue 1 gives index 6, and anything that is
        // not an Integer maps to index 0.
        return obj instanceof Integer ? (Integer) obj - minValue : 0;
    }
}
