/*
 * Wraps the activity's whole window content so it can be dragged sideways. The two touch methods
 * share downX and dragging: the intercept takes a gesture from the children once it qualifies, and
 * onTouchEvent moves the content with the finger and, on release, either finishes the activity or
 * slides the content back. bind() must run once the window has content, because it moves the decor
 * view's first child.
 */
package com.galvomex.agent.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-back for an activity: bind() puts this layout between the window and the activity's
 * views. A drag starting at the left edge slides the page right; letting go past a third of the
 * width finishes the activity, otherwise the page slides back.
 */
public class SlideBackLayout extends FrameLayout {

    private Activity mActivity;
    private View mContent;
    private final int edgeSize;
    private float downX;
    private boolean dragging;

    public SlideBackLayout(Context context) {
        super(context);
        // The context must be an Activity, because any other context fails this cast.
        mActivity = (Activity) context;
        // 20dp in pixels, e.g. 60 at density 3. It sets both the width of the start zone and the
        // distance a drag must travel.
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    public void bind() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        mContent = decor.getChildAt(0);
        // Returns early when the window has no content yet or bind() has already run, so a second
        // call does not wrap the layout in itself.
        if (mContent == null || mContent instanceof SlideBackLayout) {
            return;
        }
        decor.removeView(mContent);
        addView(mContent);
        // Index 0 puts this layout where the content was.
        decor.addView(this, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downX < edgeSize
                && ev.getX() - downX > edgeSize) {
            // At density 3, a down at x=30 followed by a move to x=100 (70 > 60) starts dragging.
            // A down at x=200 never does.
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for downs away from the edge leaves those gestures to the
                // parent.
                return downX < edgeSize;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && downX < edgeSize && ev.getX() - downX > edgeSize) {
                    dragging = true;
                }
                if (dragging) {
                    // Translation is measured from downX rather than from where the threshold was
                    // passed. It is clamped at 0, so a leftward drag never moves the page left.
                    mContent.setTranslationX(Math.max(0, ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // More than a third of the width is required, e.g. above 360px on a 1080px-wide
                // layout.
                if (dragging && mContent.getTranslationX() > getWidth() / 3f) {
                    mContent.animate().translationX(getWidth()).setDuration(200)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mActivity.finish();
                                    // Passing 0, 0 drops the default exit animation, since the
                                    // page has already slid off.
                                    mActivity.overridePendingTransition(0, 0);
                                }
                            });
                } else {
                    // The listener must be cleared because a view's animator keeps it between
                    // animate() calls. Without this, sliding back could still end by finishing the
                    // activity.
                    mContent.animate().translationX(0).setDuration(200).setListener(null);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
