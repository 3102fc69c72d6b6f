/*
 * Adds a load-more footer to a list and asks a callback for the next page when a scroll stops at
 * the last data row. The footer is built once and then reused. A flag tracks whether the footer is
 * in the list, so the two footer-state calls and removefooterView can be called in any order and
 * the footer is never added twice.
 */
package com.galvomex.agent.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a load-more footer. When a scroll stops with the last row in view, the callback's
 * scrollBottomState is called; the screen then shows the loading footer (setResetFooter) and loads
 * the next page, or shows the finished footer (setFinishFooter).
 */
public class MyPullUpListView extends ListView implements AbsListView.OnScrollListener {

    private LinearLayout mFooterView;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private boolean mFooterAdded;
    private MyPullUpListViewCallBack mCallBack;

    public MyPullUpListView(Context context) {
        this(context, null);
    }

    public MyPullUpListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MyPullUpListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    /**
     * Adds the footer when it is not in the list.
     */
    public void initBottomView() {
        // The footer views are built only once. A later add after removefooterView reuses the same
        // views and the text they had last.
        if (mFooterView == null) {
            // 12dp in pixels, for example 36 px at density 3.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mFooterView = new LinearLayout(getContext());
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0, padding, 0, padding);
            mFooterProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            mFooterProgress.setVisibility(View.GONE);
            mFooterView.addView(mFooterProgress);
            mFooterText = new TextView(getContext());
            mFooterText.setTextColor(Color.parseColor("#999999"));
            mFooterText.setTextSize(14);
            mFooterText.setPadding(padding, 0, 0, 0);
            mFooterText.setText("上拉加载更多");
            mFooterView.addView(mFooterText);
        }
        if (!mFooterAdded) {
            // The false argument makes the footer row not selectable, so tapping it is not
            // reported as an item click.
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        }
    }

    public void setMyPullUpListViewCallBack(MyPullUpListViewCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Footer for the last page: no more data.
     */
    public void setFinishFooter() {
        // Ensures the footer views exist; without this call, mFooterProgress would be null on
        // first use.
        initBottomView();
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText("没有更多数据了");
    }

    /**
     * Footer while the next page loads.
     */
    public void setResetFooter() {
        initBottomView();
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterText.setText("正在加载...");
    }

    public void removefooterView() {
        // Clearing the flag lets the next initBottomView call add the footer again.
        if (mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListAdapter adapter = getAdapter();
        // With a footer added, the adapter ListView returns also counts the header and footer
        // rows. For example, 20 data rows, no header and one footer give a count of 21, so the
        // threshold is 21-1-1 = 19: the callback fires when row 19, the last data row, is visible.
        // The check against the header and footer count skips lists that hold no data rows.
        if (scrollState == SCROLL_STATE_IDLE && mCallBack != null && adapter != null
                && adapter.getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= adapter.getCount() - 1 - getFooterViewsCount()) {
            mCallBack.scrollBottomState();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface MyPullUpListViewCallBack {
        void scrollBottomState();
    }
}
