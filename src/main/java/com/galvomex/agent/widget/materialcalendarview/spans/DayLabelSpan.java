/*
 * Draws a fixed string below the line it spans, with its own colour and size.
 */
package com.galvomex.agent.widget.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Small label of the given colour and text size centred under a calendar day's number.
 */
public class DayLabelSpan implements LineBackgroundSpan {

    private final String label;
    private final int color;
    private final float textSize;

    public DayLabelSpan(String label, int color, float textSize) {
        this.label = label;
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        // A copy, so the colour, size and alignment set here never reach the paint of the day
        // number.
        Paint labelPaint = new Paint(paint);
        labelPaint.setColor(color);
        labelPaint.setTextSize(textSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // CENTER alignment makes x the midpoint; the baseline is 1.5 text sizes under the line's
        // bottom, e.g. bottom 50 and size 20 give y 80, below the line's own bounds.
        canvas.drawText(label, (left + right) / 2f, bottom + textSize * 1.5f, labelPaint);
    }
}
