/*
 * Keeps a clear icon in the right compound-drawable slot and shows or hides it from the focus and
 * text-change callbacks. onTouchEvent empties the field when an ACTION_UP falls within that icon's
 * horizontal band. The icon is the right drawable from the layout if one is given, otherwise the
 * platform ic_delete, sized to 18 dp.
 */
package com.galvomex.agent.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear mark at its end. The mark shows while the field has focus and text, and a
 * tap on it empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of the left, top, right, bottom array is the right drawable.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
        }
        // 18 dp in pixels; density 3.0 gives a 54-pixel square. setCompoundDrawables needs
        // explicit bounds, so they are set here.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        mClearDrawable.setBounds(0, 0, size, size);
        // The icon starts hidden; even a drawable supplied by the layout is removed from the right
        // slot until focus and text bring it back.
        setClearIconVisible(false);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onTextChanged can run during the superclass constructor, before mClearDrawable is
        // assigned; this check skips that call.
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus() && text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The band runs from the left edge of the total right padding to the inner edge of the
        // plain padding. With width 600, total right padding 80 and padding 20, x must lie between
        // 520 and 580.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still reaches the superclass, so the tap also moves focus and the cursor as
        // usual.
        return super.onTouchEvent(event);
    }
}
