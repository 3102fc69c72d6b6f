package com.galvomex.agent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for a RecyclerView of spanCount columns: a 1px line right of and under every cell,
 * and along the top and left edges of the first row and column, so the cells form a table.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int spanCount;
    private final int size = 1;

    public DividerGridItemDecoration(Context context, int spanCount) {
        this.spanCount = spanCount;
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position % spanCount == 0 ? size : 0, position < spanCount ? size : 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft() - size;
            int top = child.getTop() - size;
            int right = child.getRight() + size;
            int bottom = child.getBottom() + size;
            c.drawRect(left, child.getBottom(), right, bottom, paint);
            c.drawRect(child.getRight(), top, right, bottom, paint);
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, top, child.getLeft(), bottom, paint);
        }
    }
}
