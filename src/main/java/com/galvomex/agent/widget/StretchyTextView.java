/*
 * Shows a block of text that can be cut to a line limit, with a tappable switch under it.
 * setContent first shows the text in full; a posted task then counts its lines, reveals the switch
 * when the count exceeds maxLineCount and lets update() apply the cut. Tapping the switch flips
 * expanded and calls update() again.
 */
package com.galvomex.agent.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text cut to maxLineCount lines with a 展开/收起 switch under it; the switch shows only when the
 * text is longer than that.
 */
public class StretchyTextView extends LinearLayout {

    private TextView contentText;
    private TextView operateText;
    private int maxLineCount = 3;
    /**
     * false means cut. setContent resets it, so new text always starts cut.
     */
    private boolean expanded;

    public StretchyTextView(Context context) {
        this(context, null);
    }

    public StretchyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(Color.parseColor("#333333"));
        addView(contentText);
        operateText = new TextView(context);
        operateText.setTextColor(Color.parseColor("#06B28B"));
        operateText.setGravity(Gravity.END);
        operateText.setVisibility(GONE);
        operateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                update();
            }
        });
        addView(operateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String content) {
        expanded = false;
        // Lifts the limit so the posted line count covers the whole new text and not a previous
        // cut.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(content);
        operateText.setVisibility(GONE);
        // Posted to the view's queue, so the lines are counted later rather than before the new
        // text has been laid out.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                // With maxLineCount 3, five lines show the switch and update() cuts the text to
                // three lines with "展开". Three lines or fewer keep the switch hidden and the text
                // whole.
                operateText.setVisibility(contentText.getLineCount() > maxLineCount ? VISIBLE : GONE);
                update();
            }
        });
    }

    private void update() {
        // Nothing changes while the switch is hidden, so short text keeps no line limit.
        if (operateText.getVisibility() == VISIBLE) {
            contentText.setMaxLines(expanded ? Integer.MAX_VALUE : maxLineCount);
            operateText.setText(expanded ? "收起" : "展开");
        }
    }

    public void setMaxLineCount(int maxLineCount) {
        // Read only by setContent's posted check and on taps, so set it before setContent.
        this.maxLineCount = maxLineCount;
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }

    public void setContentTextSize(float size) {
        contentText.setTextSize(size);
    }

    public void setOperTextColor(int color) {
        operateText.setTextColor(color);
    }

    public void setOperTextSize(float size) {
        operateText.setTextSize(size);
    }
}
