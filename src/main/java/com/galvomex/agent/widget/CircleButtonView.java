/*
 * Turns a press into a timed recording gesture. ACTION_DOWN schedules startRecord after the system
 * long-press timeout. startRecord sets recording and startTime, then starts tick, which repeats
 * every 100 ms to redraw the progress ring until the 120-second limit. Releasing before the
 * timeout cancels startRecord, and no callback fires. Releasing during recording clears the flag,
 * so the pending tick returns without scheduling itself again. The runnables, the touch handler
 * and onDraw share the recording flag and startTime, all on the UI thread.
 */
package com.galvomex.agent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Round record button. Holding it down starts a recording (onLongClick); a ring fills while it
 * runs. Letting go calls onNoMinRecord with the time recorded so far, and reaching the maximum
 * time calls onRecordFinishedListener. Times are in milliseconds.
 */
public class CircleButtonView extends View {

    /**
     * 120000 ms. Both the stop condition and the ring's sweep angle are measured against this
     * value.
     */
    private static final long MAX_RECORD_TIME = 120 * 1000;

    private OnLongClickListener onLongClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private boolean recording;
    private long startTime;

    private final Runnable startRecord = new Runnable() {
        @Override
        public void run() {
            recording = true;
            startTime = SystemClock.uptimeMillis();
            if (onLongClickListener != null) {
                onLongClickListener.onLongClick();
            }
            post(tick);
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A release clears recording, so the tick still queued at that moment ends here
            // instead of posting again.
            if (!recording) {
                return;
            }
            long time = SystemClock.uptimeMillis() - startTime;
            // At the limit the listener gets MAX_RECORD_TIME rather than the measured time, which
            // can run past 120000 by up to one tick interval.
            if (time >= MAX_RECORD_TIME) {
                recording = false;
                if (onLongClickListener != null) {
                    onLongClickListener.onRecordFinishedListener(MAX_RECORD_TIME);
                }
            } else {
                postDelayed(this, 100);
            }
            // The redraw runs in both branches, so once the limit is reached the idle button is
            // drawn without the ring.
            invalidate();
        }
    };

    public CircleButtonView(Context context) {
        this(context, null);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for DOWN is what lets this view receive the later UP or CANCEL.
                postDelayed(startRecord, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startRecord);
                // Once the limit has been reached, recording is already false, so a later release
                // reports nothing.
                if (recording) {
                    recording = false;
                    invalidate();
                    if (onLongClickListener != null) {
                        // Any elapsed time is reported, however short. For example, a release 300
                        // ms after recording started passes 300.
                        onLongClickListener.onNoMinRecord(SystemClock.uptimeMillis() - startTime);
                    }
                }
                return true;
        }
        // Moves and other actions are consumed too, so this view keeps the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a sixteenth of the width. A 160x160 view gives a 10-pixel ring and an
        // 80-pixel radius.
        float stroke = getWidth() / 16f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(recording ? Color.parseColor("#FC3C3C") : Color.WHITE);
        // The inner circle shrinks from 70% to 50% of the radius while recording.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (recording ? 0.5f : 0.7f), paint);
        if (recording) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.parseColor("#06B28B"));
            // The ring's rectangle is inset by half the stroke so the whole stroke stays inside
            // the outer circle. In the 160-pixel example it spans 5 to 155.
            ringRect.set(getWidth() / 2f - radius + stroke / 2, getHeight() / 2f - radius + stroke / 2,
                    getWidth() / 2f + radius - stroke / 2, getHeight() / 2f + radius - stroke / 2);
            // The sweep starts at the top (-90 degrees) and grows clockwise in proportion to
            // elapsed time; 30 s into 120 s draws 90 degrees.
            canvas.drawArc(ringRect, -90, 360f * (SystemClock.uptimeMillis() - startTime) / MAX_RECORD_TIME,
                    false, paint);
        }
    }

    /**
     * All three callbacks run on the UI thread, from the touch handler or the posted runnables.
     */
    public interface OnLongClickListener {
        void onLongClick();

        void onNoMinRecord(long currentTime);

        void onRecordFinishedListener(long currentTime);
    }
}
