package com.galvomex.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Container with a floating button that can be dragged anywhere inside it. The button is the last
 * child when that is an ImageView, otherwise one is added at the bottom right. A tap on the button
 * (not a drag) calls the DragImageClickListener.
 */
public class DragContainerLayout extends FrameLayout {

    private ImageView mDragView;
    private DragImageClickListener mListener;
    private final int touchSlop;
    private float downX, downY, startX, startY;
    private boolean dragging;

    public DragContainerLayout(Context context) {
        this(context, null);
    }

    public DragContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View last = getChildAt(getChildCount() - 1);
        if (last instanceof ImageView) {
            mDragView = (ImageView) last;
        } else {
            int margin = (int) (24 * getResources().getDisplayMetrics().density);
            mDragView = new ImageView(getContext());
            mDragView.setImageResource(android.R.drawable.ic_input_add);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.BOTTOM);
            params.setMargins(margin, margin, margin, margin);
            addView(mDragView, params);
        }
        mDragView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onDragTouch(event);
            }
        });
    }

    private boolean onDragTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = mDragView.getTranslationX();
                startY = mDragView.getTranslationY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Keeps the button inside the container.
                    float x = startX + dx;
                    float y = startY + dy;
                    mDragView.setTranslationX(Math.max(-mDragView.getLeft(), Math.min(x, getWidth() - mDragView.getRight())));
                    mDragView.setTranslationY(Math.max(-mDragView.getTop(), Math.min(y, getHeight() - mDragView.getBottom())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && mListener != null) {
                    mListener.onClick();
                }
                break;
        }
        return true;
    }

    public void setDragImageListener(DragImageClickListener listener) {
        this.mListener = listener;
    }

    public interface DragImageClickListener {
        void onClick();
    }
}
