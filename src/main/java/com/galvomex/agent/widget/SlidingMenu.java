package com.galvomex.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Side menu. Its one child is a horizontal LinearLayout holding the menu view and then the content
 * view; the menu is the screen width less 80dp, the content the full width. It starts closed,
 * scrolled past the menu. A drag that ends less than halfway closed opens the menu; toggle()
 * opens or closes it. isOpen tells which.
 */
public class SlidingMenu extends HorizontalScrollView {

    public boolean isOpen;
    private int mMenuWidth;
    private boolean mMeasured;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mMeasured && getChildCount() > 0) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            mMenuWidth = screenWidth - (int) (80 * getResources().getDisplayMetrics().density);
            wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
            wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
            mMeasured = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(isOpen ? 0 : mMenuWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isOpen = getScrollX() < mMenuWidth / 2;
            smoothScrollTo(isOpen ? 0 : mMenuWidth, 0);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void toggle() {
        isOpen = !isOpen;
        smoothScrollTo(isOpen ? 0 : mMenuWidth, 0);
    }
}
