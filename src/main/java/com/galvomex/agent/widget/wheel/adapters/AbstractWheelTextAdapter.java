/*
 * Turns item text from subclasses into TextViews for a wheel. getItem builds a row only when no
 * convertView is passed and then finds the TextView in it. It then always sets the text, gravity,
 * size and colour, so a reused row is restyled on every call. The highlighted row is whichever
 * index setCurrentIndex stored last; nothing here follows a wheel's current item, so the caller
 * keeps the two in step. Rows built as plain TextViews also get vertical padding and a single
 * line, while inflated layouts keep their own.
 */
package com.galvomex.agent.widget.wheel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wheel adapter showing text items. An item comes from the item layout (and the text view with the
 * item text id inside it), or is a plain TextView when no layout is set. The item at the current
 * index is drawn larger and darker than the others.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    /**
     * Sizes in scaled pixels, as setTextSize(float) takes them: 18 for the current row and 14 for
     * the others.
     */
    private static final int MAX_TEXT_SIZE = 18;
    private static final int MIN_TEXT_SIZE = 14;

    protected Context context;
    protected LayoutInflater inflater;

    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int emptyItemResourceId;

    /**
     * Starts at 0, so before any setCurrentIndex call the first item is the highlighted one.
     */
    private int currentIndex;
    private int textGravity = Gravity.CENTER;
    /** Every text view made by getItem, so a dialog can resize them by their text. */
    private ArrayList<View> testViews = new ArrayList<View>();

    /**
     * Zero for a resource id means it is not set: a plain TextView is built for items, and no
     * empty-row layout is inflated.
     */
    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this(context, itemResource, itemTextResource, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int emptyItemResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.emptyItemResourceId = emptyItemResource;
        inflater = LayoutInflater.from(context);
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setTextGravity(int gravity) {
        this.textGravity = gravity;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ArrayList<View> getTestViews() {
        return testViews;
    }

    /**
     * Returns text for specified item
     */
    protected abstract CharSequence getItemText(int index);

    protected abstract Object getItemObject(int index);

    protected abstract int getItemIndex(Object obj);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..getItemsCount()-1 gives null instead of a row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = itemResourceId != 0
                    ? inflater.inflate(itemResourceId, parent, false) : new TextView(context);
            // Only newly built views are added to testViews, so a view reused through convertView
            // is listed once, however often it is refilled.
            TextView created = getTextView(convertView);
            if (created != null) {
                testViews.add(created);
            }
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text is shown as an empty string.
            textView.setText(text == null ? "" : text);
            textView.setGravity(textGravity);
            boolean current = index == currentIndex;
            textView.setTextSize(current ? MAX_TEXT_SIZE : MIN_TEXT_SIZE);
            textView.setTextColor(current ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Padding and the single line are applied only to the built-in TextView.
            if (itemResourceId == 0) {
                textView.setPadding(0, dp(10), 0, dp(10));
                textView.setSingleLine();
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // With no empty-row layout id, a null convertView stays null and the caller decides what
        // to show.
        if (convertView == null && emptyItemResourceId != 0) {
            convertView = inflater.inflate(emptyItemResourceId, parent, false);
        }
        return convertView;
    }

    /**
     * The child with itemTextResourceId is used when it is a TextView. Otherwise the view itself
     * is used if it is a TextView, and if not the result is null and getItem leaves the row
     * unstyled.
     */
    private TextView getTextView(View view) {
        if (itemTextResourceId != 0) {
            View text = view.findViewById(itemTextResourceId);
            if (text instanceof TextView) {
                return (TextView) text;
            }
        }
        return view instanceof TextView ? (TextView) view : null;
    }

    /**
     * Converts dp to pixels and rounds to the nearest: at density 2.75, dp(10) is (int)(27.5 +
     * 0.5) = 28 pixels.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
