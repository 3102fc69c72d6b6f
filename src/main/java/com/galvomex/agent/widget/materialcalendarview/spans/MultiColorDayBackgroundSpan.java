/*
 * Paints two half discs, one per colour, behind the line it spans, and restores the paint's colour
 * afterwards for the day number.
 */
package com.galvomex.agent.widget.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;

/**
 * Disc behind a calendar day's number, its left half in the first colour (morning) and its right
 * half in the second (afternoon).
 */
public class MultiColorDayBackgroundSpan implements LineBackgroundSpan {

    private final int leftColor;
    private final int rightColor;
    private final float radius;

    public MultiColorDayBackgroundSpan(int leftColor, int rightColor, float radius) {
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        this.radius = radius;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        // The square bounding the circle; e.g. centre (50, 30) and radius 20 give (30, 10, 70,
        // 50).
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        int oldColor = paint.getColor();
        paint.setColor(leftColor);
        // Angles start at 3 o'clock and run clockwise, so 90 to 270 sweeps through the left side
        // and 270 to 90 through the right; useCenter makes filled wedges.
        canvas.drawArc(oval, 90, 180, true, paint);
        paint.setColor(rightColor);
        canvas.drawArc(oval, 270, 180, true, paint);
        paint.setColor(oldColor);
    }
}
