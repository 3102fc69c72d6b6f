/*
 * Draws 27 labels evenly down the view's height and maps the y position of a touch to one of them.
 * selected holds the highlighted index, or -1 when there is none. Touch handling updates it and
 * invalidates, so onDraw recolours the label.
 */
package com.galvomex.agent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z (and #) index bar. Touching or sliding over a letter reports it with onSelect;
 * lifting the finger reports the last letter with onMoveUp.
 */
public class SlideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;
    private int selected = -1;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets an equal cell, with its baseline half the text size below the cell's
        // middle. An 810px view gives 30px cells and, with 24px text, a first baseline at 27.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#06B28B") : Color.parseColor("#666666"));
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The y fraction picks the cell: y=405 in an 810px view gives 13.5, which truncates to 13,
        // "N". The clamp keeps touches dragged above or below the bar on "A" or "#".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reports only when the finger enters a new cell, so moving within one letter does
                // not repeat onSelect.
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSelectListener != null) {
                    // Falls back to the letter under the finger if nothing is selected. The
                    // highlight is cleared afterwards.
                    onSelectListener.onMoveUp(LETTERS[selected < 0 ? index : selected]);
                }
                selected = -1;
                invalidate();
                break;
        }
        // Always true, so the bar receives the whole gesture.
        return true;
    }

    public interface OnSelectListener {
        void onSelect(String word);

        void onMoveUp(String word);
    }
}
