/*
 * Paints a solid circle centred in the box of the line it spans, before that line's text, using
 * the text's own paint.
 */
package com.galvomex.agent.widget.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Filled disc of the given radius behind a calendar day's number.
 */
public class DayBackgroundSpan implements LineBackgroundSpan {

    private final int color;
    private final float radius;

    public DayBackgroundSpan(int color, float radius) {
        this.color = color;
        this.radius = radius;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        // The same paint draws the day number next, so its colour is saved here and restored after
        // the circle.
        int oldColor = paint.getColor();
        paint.setColor(color);
        // e.g. left 0, right 100, top 10, bottom 50 put the centre at (50, 30).
        canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
        paint.setColor(oldColor);
    }
}
