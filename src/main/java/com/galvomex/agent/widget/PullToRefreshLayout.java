/*
 * Pulling works by translation: move() shifts every child down by the pull distance and keeps the
 * head just above them, so nothing is laid out again. onInterceptTouchEvent and onTouchEvent
 * decide, with canChildScrollUp, when a drag becomes a pull, and they turn finger travel into
 * distance. animateTo eases the offset to 0 or to the head height on release and from refresh() or
 * refreshFinish(). setState keeps the head's spinner and text in step with state, and pullDistance
 * holds the current offset that each animation starts from.
 */
package com.galvomex.agent.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Pull-to-refresh container. Its children (a list and the empty or no-network views shown in its
 * place) are stacked; pulling down while the refresh view is at its top shows the head, and
 * releasing past the head's height refreshes. refresh() also starts a refresh from code, and the
 * screen ends it with refreshFinish(). getState() is REFRESHING (2) while a refresh runs.
 */
public class PullToRefreshLayout extends FrameLayout {

    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;

    private int state = INIT;
    private OnRefreshListener mListener;
    private View mRefreshView;
    private LinearLayout mHeadView;
    private TextView mHeadText;
    private ProgressBar mHeadProgress;
    /**
     * 60dp in pixels, e.g. 120 at density 2. It is both the head's height and the pull distance
     * needed to arm a refresh.
     */
    private final int headHeight;
    private final int touchSlop;
    private float downY;
    private float pullDistance;
    private boolean pulling;
    private ValueAnimator animator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadView = new LinearLayout(context);
        mHeadView.setGravity(Gravity.CENTER);
        mHeadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeadProgress.setVisibility(View.GONE);
        mHeadView.addView(mHeadProgress);
        mHeadText = new TextView(context);
        mHeadText.setTextColor(Color.parseColor("#999999"));
        mHeadText.setTextSize(14);
        mHeadText.setPadding(headHeight / 5, 0, 0, 0);
        mHeadView.addView(mHeadText);
        // The head is the first child, pinned to the top at its own height. Views inflated from
        // XML are added after it.
        addView(mHeadView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight, Gravity.TOP));
        setState(INIT);
        // Hides the head by moving it up by its own height. Children inflated later are moved in
        // onFinishInflate.
        move(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mListener = listener;
    }

    /**
     * The view whose top decides whether a drag pulls the head: the list, or the empty view shown
     * instead of it.
     */
    public void setRefreshView(View refreshView) {
        this.mRefreshView = refreshView;
    }

    public int getState() {
        return state;
    }

    /**
     * Shows the head as refreshing and calls the listener's onRefresh.
     */
    public void refresh() {
        setState(REFRESHING);
        // The head opens to exactly headHeight and stays there until refreshFinish().
        animateTo(headHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Ends the refresh and hides the head.
     */
    public void refreshFinish() {
        setState(INIT);
        animateTo(0);
    }

    private void setState(int newState) {
        state = newState;
        mHeadProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        // Called on every pulling move, so the text switches between the two prompts as the
        // distance crosses headHeight.
        mHeadText.setText(state == REFRESHING ? "正在刷新..." : state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
    }

    private void move(float distance) {
        pullDistance = distance;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The head moves by distance minus headHeight so that its bottom edge follows the
            // others' top. For example, a 50px pull with a 120px head puts the head at -70,
            // leaving 50px of it visible.
            child.setTranslationY(child == mHeadView ? distance - headHeight : distance);
        }
    }

    private void animateTo(float target) {
        // Cancelling a running animation first keeps two animators from writing translations at
        // once. The new one starts from the current pullDistance, so a finish that arrives while
        // the head is still opening reverses from wherever the head is.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(pullDistance, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                move((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private boolean canChildScrollUp() {
        // A true result means a downward drag belongs to the child. With no refresh view set, the
        // first visible list or scroll view found depth-first is used. If there is none, pulls are
        // always allowed.
        View target = mRefreshView != null ? mRefreshView : findScrollable(this);
        if (target == null) {
            return false;
        }
        if (target instanceof AbsListView) {
            AbsListView list = (AbsListView) target;
            // A list is away from its top when a later item is first or the first item's top lies
            // above the padding. An empty list, with no child views, counts as being at the top.
            return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
                    || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return target.canScrollVertically(-1) || target.getScrollY() > 0;
    }

    private View findScrollable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Hidden views are skipped, so the empty or no-network view that is showing is found
            // instead of a hidden list. The head is skipped too.
            if (child.getVisibility() != View.VISIBLE || child == mHeadView) {
                continue;
            }
            if (child instanceof AbsListView || child instanceof ScrollView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findScrollable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children inflated from XML were added after the constructor's move(0), so this applies
        // the current offset to them as well.
        move(pullDistance);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move becomes a pull only when no refresh is running, the finger has gone more
                // than touchSlop down and the child is at its top. Resetting downY makes the pull
                // start at zero instead of jumping by the slop. Returning true takes the rest of
                // the gesture from the child.
                if (state != REFRESHING && ev.getY() - downY > touchSlop && !canChildScrollUp()) {
                    pulling = true;
                    downY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down lets this view receive the moves when no child took the touch,
                // for example over an empty area.
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && state != REFRESHING && ev.getY() - downY > touchSlop && !canChildScrollUp()) {
                    pulling = true;
                    downY = ev.getY();
                }
                if (pulling) {
                    // Distance is half the finger travel and never negative. A finger 300px below
                    // downY gives 150, which with a 120px head arms a refresh. Moving back above
                    // downY pins the distance at 0.
                    move(Math.max(0, (ev.getY() - downY) / 2));
                    setState(pullDistance >= headHeight ? RELEASE_TO_REFRESH : INIT);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up: an armed pull starts refresh(), and a shorter one
                // slides back to 0.
                if (pulling) {
                    pulling = false;
                    if (state == RELEASE_TO_REFRESH) {
                        refresh();
                    } else {
                        animateTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
