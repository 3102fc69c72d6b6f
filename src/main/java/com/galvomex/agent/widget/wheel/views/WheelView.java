/*
 * A vertical LinearLayout that shows visibleItems rows from a WheelViewAdapter, centred on
 * currentItem. It rebuilds every row whenever the adapter, the current item or the visible count
 * changes, or when the adapter notifies its observer. All touch handling for the wheel happens
 * here. A drag builds up an offset that shifts every row, and each full item height of offset
 * moves the current item by one. A tap outside the middle row jumps to the tapped row. Changing
 * listeners hear each change of current item, and scrolling listeners hear a start and a finish
 * around each drag or tap selection.
 */
package com.galvomex.agent.widget.wheel.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvomex.agent.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows visibleItems rows of the adapter with the current item in the middle row,
 * between two lines. Dragging moves the current item one row per item height; a tap on a row
 * selects it.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    /**
     * Pixel height of one row, used to turn drag distance into steps and as the height of blank
     * rows; it starts at 40 dp and takes the middle row's measured height after layout.
     */
    private int itemHeight;

    /**
     * One slot per visible row, kept between rebuilds so the adapter can reuse its views; real
     * rows and empty rows have separate caches because the adapter builds them by different
     * methods.
     */
    private View[] itemCache = new View[0];
    private View[] emptyCache = new View[0];

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private float lastY;
    /**
     * Pixels dragged that have not yet become whole item steps; every row is shifted by this
     * amount through translationY.
     */
    private float dragOffset;
    private boolean scrolling;
    private final int touchSlop;
    private final Paint linePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        // 40 dp in pixels, truncated; it is only a first guess until onLayout measures a real row.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter can
        // trigger rebuilds.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // A zero-length cache makes rebuild allocate fresh arrays, so views built by a previous
        // adapter are never passed back as convertView.
        itemCache = new View[0];
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item, clamped to the adapter's range, and tells the changing listeners.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items there is nothing to clamp to, so the call is ignored and no
        // listener hears anything.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // A request out of range goes to the nearest end: with 10 items, -3 becomes 0 and 15
        // becomes 9.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners run on a copy of the list, so a listener may add listeners while being
            // told. They run before rebuild, so they see the new index while the old rows are
            // still showing.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
            rebuild();
        }
    }

    public void setVisibleItems(int count) {
        // A count below one becomes one visible row.
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // If the data shrank below the current item, the last item becomes current, or 0 when the
        // adapter is empty; no listener is told of this change.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        // The caches are reallocated only when the visible count changes, which also drops every
        // cached view.
        if (itemCache.length != visibleItems) {
            itemCache = new View[visibleItems];
            emptyCache = new View[visibleItems];
        }
        // Row i shows item currentItem - half + i, so the current item sits in row half. With 5
        // rows and currentItem 0, rows 0 and 1 ask for indexes -2 and -1 and get empty rows.
        int half = visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            int index = currentItem - half + i;
            View row;
            if (index >= 0 && index < count) {
                row = itemCache[i] = viewAdapter.getItem(index, itemCache[i], this);
            } else {
                row = emptyCache[i] = viewAdapter.getEmptyItem(emptyCache[i], this);
                // When the adapter gives no empty row, a blank View one item high keeps the
                // current item in the middle row.
                if (row == null) {
                    row = emptyCache[i] = new View(getContext());
                    row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                }
            }
            // A view may still be attached to another parent, and addView below fails on a view
            // that already has one.
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            // Keeps a drag in progress visible across a rebuild caused by a step change.
            row.setTranslationY(dragOffset);
            addView(row);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The middle row holds the current item; its height is used once it has been laid out with
        // a non-zero height.
        View middle = getChildAt(visibleItems / 2);
        if (middle != null && middle.getHeight() > 0) {
            itemHeight = middle.getHeight();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View middle = getChildAt(visibleItems / 2);
        if (middle != null) {
            // Lines at the top and bottom edges of the middle row mark the current item.
            canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), linePaint);
            canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), linePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken from the children, so rows never see clicks, and taps are handled
        // in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            // Touches are still consumed when the wheel is disabled or has no adapter, so nothing
            // beneath it reacts.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the gesture while the wheel is
                    // being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // A drag counts as scrolling only once it passes the touch slop; smaller movements
                // can still end as a tap.
                if (!scrolling && Math.abs(dragOffset) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    // Whole item heights in the offset become steps, and the remainder is kept.
                    // With itemHeight 120 and dragOffset 250, steps is 2, the offset drops to 10,
                    // and the current item moves back by 2, because dragging down shows earlier
                    // items. The cast truncates toward zero, so -250 gives -2 and the item moves
                    // forward by 2.
                    int steps = (int) (dragOffset / itemHeight);
                    if (steps != 0) {
                        dragOffset -= steps * itemHeight;
                        setCurrentItem(currentItem - steps);
                    }
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setTranslationY(dragOffset);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release that never became scrolling is a tap; a cancel never selects a
                // row.
                if (!scrolling && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on another row selects that row.
                    for (int i = 0; i < getChildCount(); i++) {
                        View row = getChildAt(i);
                        if (event.getY() >= row.getTop() && event.getY() < row.getBottom()
                                && i != visibleItems / 2) {
                            // Setting scrolling here makes the finish notification below fire, so
                            // a tap selection is reported as a start and a finish around the
                            // change. Row i is i - half items from the current one: with 5 rows, a
                            // tap on row 4 moves forward by 2.
                            scrolling = true;
                            for (OnWheelScrollListener listener : scrollingListeners) {
                                listener.onScrollingStarted(this);
                            }
                            setCurrentItem(currentItem + i - visibleItems / 2);
                            break;
                        }
                    }
                }
                // Every gesture end snaps the rows back and drops any partial step.
                dragOffset = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setTranslationY(0);
                }
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }
}
