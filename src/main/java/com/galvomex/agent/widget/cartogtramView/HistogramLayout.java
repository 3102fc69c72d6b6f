/*
 * Combines a horizontally scrolling HistogramView with an AxisView stacked over its left edge, and
 * passes one data list to both. The axis is added after the scroll view, so the FrameLayout draws
 * it on top, and its white background hides bars scrolled underneath it.
 */
package com.galvomex.agent.widget.cartogtramView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import java.util.List;

public class HistogramLayout extends FrameLayout {
    private HistogramView histogramView;
    private AxisView axisView;
    private HorizontalScrollView horizontalScrollView;

    public HistogramLayout(Context context) {
        super(context);
        init(context);
    }

    public HistogramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistogramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        histogramView = new HistogramView(context);
        horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.addView(histogramView);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        addView(horizontalScrollView);

        axisView = new AxisView(context);
        addView(axisView);
    }

    public void setData(List<HistogramData> data) {
        // A null or empty list is ignored, which leaves the previous chart in place.
        if (data == null || data.size() <= 0) return;

        histogramView.setData(data);
        // Only the first item's maxValue sets the axis scale.
        axisView.setData(data.get(0).getMaxValue());
    }

    public void scrollToStart() {
        // The scroll is deferred by 300 ms through the scroll view's queue instead of running at
        // once, giving newly set data time to be laid out.
        horizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }, 300);
    }
}
