/*
 * Draws the fixed left-hand scale of a bar chart: a grey vertical axis line with a "0" label at
 * its foot and, once setData has run, a top label and a midpoint label. setData chooses the label
 * strings from the maximum value and widens paddingLeft if the widest label would not fit. It then
 * requests layout, so onMeasure reports paddingLeft as the view's width and onDraw right-aligns
 * every label a fixed gap to the left of the line.
 */
package com.galvomex.agent.widget.cartogtramView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.utils.ScreenUtils;

import java.text.DecimalFormat;

public class AxisView extends View {
    private Paint textPaint;
    private Paint linePaint;
    /**
     * The height is fixed at half the screen width in init; width is only used to derive it.
     */
    private int width, height;
    private int baseLeftPadding, paddingLeft, paddingTop, paddingBottom, rightTextPadding;
    /**
     * Pixel height of "20" at the 10sp text size, used to push baselines down by half so each
     * label sits centred on its y position.
     */
    private int textHeight;
    /**
     * Holds the top and midpoint labels; both stay null until setData runs, so no side labels are
     * drawn before that.
     */
    private String[] leftContent;

    public AxisView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        width = ScreenUtils.getScreenWidth(context);
        height = width / 2;
        baseLeftPadding = DisplayUtil.dip2px(context, 5);
        paddingLeft = DisplayUtil.dip2px(context, 30);
        paddingTop = DisplayUtil.dip2px(context, 30);
        paddingBottom = DisplayUtil.dip2px(context, 40);
        rightTextPadding = DisplayUtil.dip2px(context, 8);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        linePaint.setColor(Color.parseColor("#e9e9e9"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        Rect rect = new Rect();
        textPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        textPaint.getTextBounds("20", 0, "20".length(), rect);
        textHeight = rect.height();
        textPaint.setColor(Color.parseColor("#888888"));
        textPaint.setTextAlign(Paint.Align.RIGHT);

        leftContent = new String[2];
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: the width is the current paddingLeft, so it follows any
        // widening made by initLeftPadding.
        setMeasuredDimension(paddingLeft, height);
    }

    /**
     * 根据左边的刻度值在左边增加padding
     *
     * @param maxValue 左边刻度值的最大值
     */
    private void initLeftPadding(float maxValue) {
        String maxTextVlue = new DecimalFormat("#.#").format(maxValue);
        Rect rect = new Rect();
        textPaint.getTextBounds(maxTextVlue, 0, maxTextVlue.length(), rect);
        // The space needed is 5dp + label width + the 8dp gap to the line; paddingLeft only ever
        // grows, so a later, smaller maximum keeps the wider axis.
        int minPaddingLeft = baseLeftPadding + rect.width() + rightTextPadding;
        paddingLeft = (paddingLeft >= minPaddingLeft) ? paddingLeft : minPaddingLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(paddingLeft, 0, paddingLeft, height - paddingBottom, linePaint);
        canvas.drawText("0", paddingLeft - rightTextPadding, height - paddingBottom + textHeight / 2, textPaint);

        // 绘制左边文字
        if (!TextUtils.isEmpty(leftContent[0]) && !TextUtils.isEmpty(leftContent[1])) {
            int centerHeight = height - paddingTop - paddingBottom;
            canvas.drawText(leftContent[0], paddingLeft - rightTextPadding, paddingTop + textHeight / 2, textPaint);
            canvas.drawText(leftContent[1], paddingLeft - rightTextPadding, paddingTop + centerHeight / 2 + textHeight / 2, textPaint);
        }
    }

    /**
     * 设置坐标轴左边显示的文字。
     */
    public void setData(float maxValue) {
        if (maxValue == 0) {
            // A zero maximum gets the fixed placeholder labels 20 and 10.
            leftContent[0] = "20";
            leftContent[1] = "10";
        } else if (maxValue < 2) {
            DecimalFormat format = new DecimalFormat("#.#");
            leftContent[0] = format.format(maxValue);
            // A single space is not empty, so onDraw still passes its check but shows only the top
            // label.
            leftContent[1] = " ";
        } else {
            DecimalFormat format = new DecimalFormat("#.#");
            leftContent[0] = format.format(maxValue);
            // Half the maximum rounded to the nearest integer: 12.5 gives 6.25 + 0.5 = 6.75, which
            // is cast to 6.
            leftContent[1] = (int) (maxValue / 2 + 0.5f) + "";
        }

        initLeftPadding(maxValue);
        // Triggers a new measure so that a widened paddingLeft becomes the view's width.
        requestLayout();
    }
}
