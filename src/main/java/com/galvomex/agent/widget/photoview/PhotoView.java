/*
 * Zooms and pans by changing the view's own scaleX, scaleY and translation rather than the image,
 * so scaling is about the view's centre. While zooming is on, the ScaleGestureDetector sees every
 * event, and setScale is the one place that clamps the scale and recentres at 1x.
 */
package com.galvomex.agent.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that can be pinched to zoom (1x to 4x) and dragged while zoomed, unless zooming is
 * turned off with setZoomable(false).
 */
public class PhotoView extends ImageView {

    private boolean zoomable = true;
    private float scale = 1f;
    private float lastX, lastY;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so it multiplies the current
                // scale; e.g. 2.0 × 1.1 gives 2.2 before clamping.
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            setScale(1f);
        }
    }

    private void setScale(float value) {
        scale = Math.max(1f, Math.min(value, 4f));
        setScaleX(scale);
        setScaleY(scale);
        // Back at 1x any pan offset is dropped so the image is centred again.
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed or pinching the parent may not intercept; at 1x with one finger it
            // still can, so swipes pass to it.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            // Screen coordinates are used, since the view's own coordinates shift as it moves.
            setTranslationX(getTranslationX() + (event.getRawX() - lastX));
            setTranslationY(getTranslationY() + (event.getRawY() - lastY));
        }
        // Updated on every event, the down included, so the first move's delta counts from the
        // touch point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
