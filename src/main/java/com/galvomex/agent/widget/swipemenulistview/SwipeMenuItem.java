/*
 * Holds one button's settings for whatever builds the menu views; SwipeMenuListView.addItem sets
 * title, size 15, white text, a ColorDrawable background and a pixel width, and leaves icon at 0.
 */
package com.galvomex.agent.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: title, title size (sp) and colour, optional icon, background and
 * width in pixels.
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;
    private int titleSize;
    private int titleColor;
    private int icon;
    private Drawable background;
    /**
     * In pixels: addItem multiplies a dp width by the display density and truncates, e.g. 70 dp at
     * density 3 gives 210.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
