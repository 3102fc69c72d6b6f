/*
 * Adds a long-press drag to the normal GridView touch handling. onTouchEvent stores every touch
 * point before anything else, so when the long press fires startDrag can snapshot the pressed item
 * and keep the finger's offset inside it. From then until the finger lifts, dragPosition is valid,
 * onTouchEvent consumes every event and reorders the adapter as the finger crosses items, and
 * dispatchDraw paints the snapshot after the children.
 */
package com.galvomex.agent.widget.dragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView as tall as all its rows, whose items can be reordered by dragging after a long press.
 * The adapter must be a DragGridBaseAdapter: while the finger moves the dragged item is hidden in
 * the grid and drawn under the finger, and each move over another item reorders the adapter and
 * tells the OnItemChangedListener. Positions added with addNoDragPosition can neither be dragged
 * nor be dropped on.
 */
public class NoScrollDragGridView extends GridView {

    private OnItemChangedListener onItemChangedListener;
    private final List<Integer> noDragPositions = new ArrayList<Integer>();
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private float touchX, touchY, offsetX, offsetY;

    public NoScrollDragGridView(Context context) {
        this(context, null);
    }

    public NoScrollDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size it can carry; measuring AT_MOST that makes the grid as tall as all its
        // rows, leaving scrolling to a parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.onItemChangedListener = listener;
    }

    public void addNoDragPosition(int position) {
        noDragPositions.add(position);
    }

    public void clearNoDragPosition() {
        noDragPositions.clear();
    }

    private DragGridBaseAdapter dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
    }

    private boolean startDrag(View view, int position) {
        // Returning false leaves the long press unhandled; a zero width is refused because a
        // bitmap cannot be created with zero size.
        if (dragAdapter() == null || noDragPositions.contains(position) || view.getWidth() == 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        // e.g. a press at x 260 on an item whose left is 200 gives offsetX 60, so at finger x 500
        // the snapshot's left edge is drawn at 440.
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        dragPosition = position;
        dragAdapter().setHideItem(position);
        // Keeps a scrolling parent from taking over the moves that follow.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) touchX, (int) touchY);
                // Gaps, the slot already held and locked positions cause no reorder; dragging item
                // 1 across items 2 and 3 reports onChange(1, 2) then onChange(2, 3).
                if (position != INVALID_POSITION && position != dragPosition && !noDragPositions.contains(position)) {
                    dragAdapter().reorderItems(dragPosition, position);
                    // The dragged item now sits at position, so that is the slot to hide.
                    dragAdapter().setHideItem(position);
                    if (onItemChangedListener != null) {
                        onItemChangedListener.onChange(dragPosition, position);
                    }
                    dragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // INVALID_POSITION ends the hiding, and clearing dragBitmap stops dispatchDraw
                // painting the snapshot.
                dragAdapter().setHideItem(INVALID_POSITION);
                dragPosition = INVALID_POSITION;
                dragBitmap = null;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
        }
    }

    public interface OnItemChangedListener {
        void onChange(int fromPosition, int toPosition);
    }
}
