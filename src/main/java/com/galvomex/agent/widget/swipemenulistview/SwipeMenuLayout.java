package com.galvomex.agent.widget.swipemenulistview;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * A list row: the content view over its menu view. Swiping slides the content aside and the menu
 * in from the same edge; the menu sits at the end edge for DIRECTION_LEFT and at the start edge
 * for DIRECTION_RIGHT.
 */
public class SwipeMenuLayout extends FrameLayout {

    private View mContentView;
    private SwipeMenuView mMenuView;
    private Interpolator mCloseInterpolator;
    private Interpolator mOpenInterpolator;
    private int position;
    private boolean swipEnable = true;
    private int direction = SwipeMenuListView.DIRECTION_LEFT;
    /** How far the menu is shown, 0 (closed) to the menu width (open). */
    private float offset;
    private float swipeStart;
    private ValueAnimator animator;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(contentView.getContext());
        mCloseInterpolator = closeInterpolator;
        mOpenInterpolator = openInterpolator;
        mContentView = contentView;
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addView(contentView);
        setMenuView(menuView);
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenuView getMenuView() {
        return mMenuView;
    }

    /**
     * Puts a new menu behind the content and shows the row closed.
     */
    void setMenuView(SwipeMenuView menuView) {
        if (mMenuView != null) {
            removeView(mMenuView);
        }
        mMenuView = menuView;
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                direction == SwipeMenuListView.DIRECTION_LEFT ? Gravity.END : Gravity.START));
        menuView.setPosition(position);
        closeMenu();
    }

    void setSwipeDirection(int direction) {
        if (this.direction != direction) {
            this.direction = direction;
            setMenuView(mMenuView);
        }
    }

    public void setPosition(int position) {
        this.position = position;
        mMenuView.setPosition(position);
    }

    public int getPosition() {
        return position;
    }

    public void setSwipEnable(boolean swipEnable) {
        this.swipEnable = swipEnable;
    }

    public boolean getSwipEnable() {
        return swipEnable;
    }

    public boolean isOpen() {
        return offset > 0;
    }

    private int menuWidth() {
        return mMenuView.getWidth() > 0 ? mMenuView.getWidth() : mMenuView.getMeasuredWidth();
    }

    private void apply(float value) {
        offset = Math.max(0, Math.min(value, menuWidth()));
        mContentView.setTranslationX(-offset * direction);
        mMenuView.setTranslationX((menuWidth() - offset) * direction);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        apply(offset);
    }

    void startSwipe() {
        if (animator != null) {
            animator.cancel();
        }
        swipeStart = offset;
    }

    /**
     * dx is how far the finger moved since startSwipe, negative to the left.
     */
    void swipe(float dx) {
        apply(swipeStart - dx * direction);
    }

    /**
     * Ends a swipe: opens when more than half of the menu shows, else closes. Returns true when
     * it opens.
     */
    boolean finishSwipe() {
        boolean open = offset > menuWidth() / 2f;
        if (open) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
        return open;
    }

    public void smoothOpenMenu() {
        animateTo(menuWidth(), mOpenInterpolator);
    }

    public void smoothCloseMenu() {
        animateTo(0, mCloseInterpolator);
    }

    public void closeMenu() {
        if (animator != null) {
            animator.cancel();
        }
        apply(0);
    }

    private void animateTo(float target, Interpolator interpolator) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
