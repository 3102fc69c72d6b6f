/*
 * Centres a label below the line it spans and draws it one character at a time, switching colour
 * per character.
 */
package com.galvomex.agent.widget.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Label under a calendar day's number whose characters each have their own colour, e.g. "假/班"
 * with three colours; characters past the colours use the last one.
 */
public class MultiColorDayLabelSpan implements LineBackgroundSpan {

    private final String label;
    private final int[] colors;
    private final float textSize;

    public MultiColorDayLabelSpan(String label, int[] colors, float textSize) {
        this.label = label;
        this.colors = colors;
        this.textSize = textSize;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        Paint labelPaint = new Paint(paint);
        labelPaint.setTextSize(textSize);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        // The whole label is measured once to find its left edge, and LEFT alignment lets each
        // character start at the running x.
        float x = (left + right - labelPaint.measureText(label)) / 2f;
        float y = bottom + textSize * 1.5f;
        for (int i = 0; i < label.length(); i++) {
            String c = label.substring(i, i + 1);
            // The index is clamped to the last colour, so a single colour paints every character
            // in it.
            labelPaint.setColor(colors[Math.min(i, colors.length - 1)]);
            canvas.drawText(c, x, y, labelPaint);
            // Advances by each character's own measured width, so the next one starts where this
            // ends.
            x += labelPaint.measureText(c);
        }
    }
}
