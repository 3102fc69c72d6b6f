package com.galvomex.agent.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DropDownMenu of the deal list: tells its listener after every tab tap, and can set the second
 * tab's text directly.
 */
public class DropDownMenuBargain extends DropDownMenu {

    private onTabClickListener mOnTabListener;

    public DropDownMenuBargain(Context context) {
        super(context);
    }

    public DropDownMenuBargain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSecondTabText(String text) {
        setTabText(1, text);
    }

    public void setOnTabListener(onTabClickListener listener) {
        this.mOnTabListener = listener;
    }

    @Override
    protected void onTabSwitched() {
        if (mOnTabListener != null) {
            mOnTabListener.onTabListener();
        }
    }

    public interface onTabClickListener {
        void onTabListener();
    }
}
