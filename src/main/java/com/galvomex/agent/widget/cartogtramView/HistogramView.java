/*
 * Paints a bar chart whose width grows with its item list. setData swaps the list and calls both
 * requestLayout and invalidate, since the measured width depends on the item count and the bars on
 * the values. onMeasure then gives each item one slot of barWidth plus barSpace after paddingLeft,
 * and onDraw paints the baseline and each item's rectangles and texts in its slot. The list is
 * read on every measure and draw, so changes made to it in place appear only after the next layout
 * or redraw.
 */
package com.galvomex.agent.widget.cartogtramView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of the histogram, drawn to the right of the AxisView. It has the axis's height and
 * paddings, so the bars stand on the axis's zero line and the first item's maxValue is the top of
 * the scale (20 when it is 0). Each bar is its background fill with the foreground fill over it,
 * with the top text above and the bottom texts below.
 */
public class HistogramView extends View {
    private Paint barPaint;
    private Paint textPaint;
    private Paint linePaint;
    private int height;
    private int paddingLeft, paddingTop, paddingBottom;
    private int barWidth, barSpace;
    private List<HistogramData> data = new ArrayList<HistogramData>();

    public HistogramView(Context context) {
        super(context);
        height = ScreenUtils.getScreenWidth(context) / 2;
        paddingLeft = DisplayUtil.dip2px(context, 40);
        paddingTop = DisplayUtil.dip2px(context, 30);
        paddingBottom = DisplayUtil.dip2px(context, 40);
        barWidth = DisplayUtil.dip2px(context, 20);
        barSpace = DisplayUtil.dip2px(context, 36);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        linePaint.setColor(Color.parseColor("#e9e9e9"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<HistogramData> data) {
        this.data = data;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One slot per item; e.g. with paddingLeft 120 px, barWidth 60 px and barSpace 108 px,
        // five items need 120 + 5 × 168 = 960 px, which is then raised to at least the screen
        // width.
        int width = paddingLeft + data.size() * (barWidth + barSpace);
        setMeasuredDimension(Math.max(width, ScreenUtils.getScreenWidth(getContext())), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int baseY = height - paddingBottom;
        canvas.drawLine(0, baseY, getWidth(), baseY, linePaint);
        if (data.isEmpty()) {
            return;
        }
        // The first item's maxValue sets the scale for every bar, and the 20 fallback keeps the
        // division below from dividing by zero.
        float max = data.get(0).getMaxValue() == 0 ? 20 : data.get(0).getMaxValue();
        float chartHeight = baseY - paddingTop;
        float textHeight = textPaint.getTextSize();
        for (int i = 0; i < data.size(); i++) {
            HistogramData item = data.get(i);
            float left = paddingLeft + i * (barWidth + barSpace) + barSpace / 2f;
            float centerX = left + barWidth / 2f;
            // Values above max are clamped, so such a bar stops at paddingTop; e.g. with baseY
            // 420, chartHeight 330 and max 100, a value of 50 gives a top of 420 − 0.5 × 330 =
            // 255.
            float bgTop = baseY - Math.min(item.getBgValue(), max) / max * chartHeight;
            float forTop = baseY - Math.min(item.getForValue(), max) / max * chartHeight;
            barPaint.setColor(item.getBgColor());
            // The background goes first, so it shows only above the foreground's top.
            canvas.drawRect(left, bgTop, left + barWidth, baseY, barPaint);
            barPaint.setColor(item.getForColor());
            canvas.drawRect(left, forTop, left + barWidth, baseY, barPaint);
            if (!TextUtils.isEmpty(item.getTopText())) {
                // Half a text size above the taller rectangle, which has the smaller y.
                canvas.drawText(item.getTopText(), centerX, Math.min(bgTop, forTop) - textHeight / 2, textPaint);
            }
            if (!TextUtils.isEmpty(item.getBottomText())) {
                canvas.drawText(item.getBottomText(), centerX, baseY + textHeight * 1.5f, textPaint);
            }
            if (!TextUtils.isEmpty(item.getBottomText2())) {
                canvas.drawText(item.getBottomText2(), centerX, baseY + textHeight * 3f, textPaint);
            }
        }
    }
}
