package com.galvomex.agent.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Coach mark over the whole window: a coloured veil with a hole over the target view, the custom
 * guide view beside the hole on the chosen side and the optional head view just above it. A tap
 * anywhere calls the click callback.
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public enum MyShape {
        CIRCULAR, ELLIPSE, RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private View customHeadView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.RECTANGULAR;
    private int bgColor = 0xCC000000;
    private OnClickCallback onClickCallback;
    private final Rect targetRect = new Rect();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                } else {
                    hide();
                }
            }
        });
    }

    /**
     * Adds the guide over the window of the activity the context belongs to.
     */
    public void show() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || getParent() != null) {
            return;
        }
        if (customHeadView != null) {
            addView(customHeadView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (customGuideView != null) {
            addView(customGuideView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] target = new int[2];
        int[] self = new int[2];
        if (targetView != null) {
            targetView.getLocationInWindow(target);
            getLocationInWindow(self);
            targetRect.set(target[0] - self[0], target[1] - self[1],
                    target[0] - self[0] + targetView.getWidth(), target[1] - self[1] + targetView.getHeight());
        }
        int width = right - left;
        if (customHeadView != null) {
            customHeadView.layout(0, targetRect.top - customHeadView.getMeasuredHeight(), width, targetRect.top);
        }
        if (customGuideView != null) {
            int w = customGuideView.getMeasuredWidth();
            int h = customGuideView.getMeasuredHeight();
            int x = Math.max(0, Math.min(targetRect.left, width - w));
            int y = targetRect.bottom;
            if (direction == Direction.TOP) {
                y = targetRect.top - h;
            } else if (direction == Direction.LEFT) {
                x = targetRect.left - w;
                y = targetRect.top;
            } else if (direction == Direction.RIGHT) {
                x = targetRect.right;
                y = targetRect.top;
            }
            customGuideView.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (targetView == null) {
            return;
        }
        if (shape == MyShape.CIRCULAR) {
            canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(),
                    Math.max(targetRect.width(), targetRect.height()) / 2f, clearPaint);
        } else if (shape == MyShape.ELLIPSE) {
            canvas.drawOval(new RectF(targetRect), clearPaint);
        } else {
            canvas.drawRect(targetRect, clearPaint);
        }
    }

    public static class Builder {
        private GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setCustomHeadView(View view) {
            guideView.customHeadView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.onClickCallback = callback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
