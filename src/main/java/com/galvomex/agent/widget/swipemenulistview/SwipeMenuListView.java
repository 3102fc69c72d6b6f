/*
 * Wraps both the app's adapter and the list's touch handling. setAdapter wraps any adapter in
 * MenuAdapter, whose getView puts each row in a SwipeMenuLayout and builds its menu again on every
 * bind, from mMenuMaker when a set*Adapter method installed one, else from mMenuCreator. Touches
 * pass through track() from both onInterceptTouchEvent and onTouchEvent; it classifies each
 * gesture, drives the row under the finger and keeps at most one open row in mOpenView. When a
 * gesture is the list's own, ListView gets a cancelled copy so it neither clicks nor scrolls.
 */
package com.galvomex.agent.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.galvomex.agent.entity.AnnouncementDetail;
import com.galvomex.agent.entity.GetErrorManageListResult;
import com.galvomex.agent.entity.GetNetEntrustListResult;
import com.galvomex.agent.entity.TrackRecorderBean;
import com.galvomex.agent.widget.MyPullUpListView;

import java.util.List;

/**
 * MyPullUpListView whose rows open a menu of buttons when swiped sideways. The menus come from the
 * SwipeMenuCreator, or from the rows' data when one of the set*Adapter methods gave the list.
 * A button click is reported with the row's adapter position and the button's index.
 */
public class SwipeMenuListView extends MyPullUpListView {

    /**
     * A sign that SwipeMenuLayout multiplies offsets by: 1 slides content left to show a menu at
     * the end edge, -1 slides it right.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    /**
     * Gesture states for track(): undecided, swiping a row, scrolling the list, or blocked after a
     * down closed an open menu; each down resets to TOUCH_NONE.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_BLOCKED = 3;

    private SwipeMenuCreator mMenuCreator;
    private MenuMaker mMenuMaker;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;
    /**
     * Handed to each new row; a null one leaves the row's animator on its default.
     */
    private Interpolator mCloseInterpolator;
    private Interpolator mOpenInterpolator;
    private int mDirection = DIRECTION_LEFT;

    /**
     * How far a finger must travel from the down point before track() calls the gesture a scroll
     * or a swipe.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mTouchState;
    /**
     * Row under the latest down, or null over a header, footer or empty space.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * Row the last swipe opened; null when none, and cleared when that row closes or is rebound.
     */
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null passes through so the list can be cleared; any other adapter gets the swipe-row
        // wrapper.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
        this.mOnMenuStateChangeListener = onMenuStateChangeListener;
    }

    public void setSwipeDirection(int direction) {
        // Only stored; a row picks it up when it is next bound or when a swipe on it starts.
        this.mDirection = direction;
    }

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    /**
     * Announcements: 编辑 and 删除 for rows the user may manage, plus 置顶 or 取消置顶 by the row's
     * top state and permission.
     */
    public void setAnnouncementAdapter(ListAdapter adapter, final List<AnnouncementDetail> list) {
        mMenuMaker = new MenuMaker() {
            @Override
            public void make(SwipeMenu menu, int position) {
                AnnouncementDetail.Permissions p = list.get(position).permissions;
                // Without either top permission the menu stays empty, and track() starts a swipe
                // only on a row whose menu view has children.
                if (p == null || !(p.if_top || p.if_cancel_top)) {
                    return;
                }
                addItem(menu, "编辑", "#F5A623", 70);
                // A pinned row ("1") offers 取消置顶 only with if_cancel_top, an unpinned one 置顶 only
                // with if_top; e.g. is_top "1", if_top true and if_cancel_top false give just 编辑
                // and 删除.
                if ("1".equals(list.get(position).is_top) ? p.if_cancel_top : p.if_top) {
                    addItem(menu, "1".equals(list.get(position).is_top) ? "取消置顶" : "置顶", "#06B28B", 70);
                }
                addItem(menu, "删除", "#FC3C3C", 70);
            }
        };
        // Set before the adapter so the first rows built use it; it stays until another
        // set*Adapter call and wins over any creator. make reads list.get(position), so the list
        // must match the adapter's rows.
        setAdapter(adapter);
    }

    /**
     * Error reports: 同意 and 拒绝 (grey when not allowed) or 终结 for unprocessed rows, otherwise a
     * grey label with the row's outcome.
     */
    public void setErrorManageAdapter(ListAdapter adapter, final List<GetErrorManageListResult.ErrorInfo> list) {
        mMenuMaker = new MenuMaker() {
            @Override
            public void make(SwipeMenu menu, int position) {
                GetErrorManageListResult.ErrorInfo info = list.get(position);
                if (TextUtils.equals("未处理", info.status) && info.buttons != null) {
                    // if_final wins over the agree and reject flags, so the click index is 0 for
                    // 终结, or 0 for 同意 and 1 for 拒绝.
                    if (info.buttons.if_final) {
                        addItem(menu, "终结", "#F5A623", 60);
                    } else {
                        // A disallowed action still gets its button, only grey, so indices do not
                        // shift.
                        addItem(menu, "同意", info.buttons.if_agree ? "#06B28B" : "#C8C8C8", 60);
                        addItem(menu, "拒绝", info.buttons.if_reject ? "#FF7676" : "#C8C8C8", 60);
                    }
                } else {
                    // Any row not unprocessed with buttons, an unprocessed one with null buttons
                    // included, shows 已同意 unless its status is 已拒绝.
                    addItem(menu, TextUtils.equals("已拒绝", info.status) ? "已拒绝" : "已同意", "#C8C8C8", 60);
                }
            }
        };
        setAdapter(adapter);
    }

    /**
     * Net entrusts: 接受委托 for rows still waiting ("ready").
     */
    public void setNetEntrustAdapter(ListAdapter adapter, final List<GetNetEntrustListResult.NetEntrust> list) {
        mMenuMaker = new MenuMaker() {
            @Override
            public void make(SwipeMenu menu, int position) {
                if (TextUtils.equals("ready", list.get(position).status)) {
                    addItem(menu, "接受委托", "#00BCD4", 75);
                }
            }
        };
        setAdapter(adapter);
    }

    /**
     * Follow-ups: one button per label in the row's trace_button list.
     */
    public void setTrackAdapter(ListAdapter adapter, final List<TrackRecorderBean.DataBeanX.DataBean> list) {
        mMenuMaker = new MenuMaker() {
            @Override
            public void make(SwipeMenu menu, int position) {
                if (list.get(position).getTrace_button() == null) {
                    return;
                }
                // Button order, and so the click index, follows trace_button; 无效 is red, 有效 green,
                // anything else grey.
                for (Object name : list.get(position).getTrace_button()) {
                    String title = String.valueOf(name);
                    addItem(menu, title, "无效".equals(title) ? "#FC3C3C"
                            : "有效".equals(title) ? "#06B28B" : "#969696", 60);
                }
            }
        };
        setAdapter(adapter);
    }

    private void addItem(SwipeMenu menu, String title, String color, int widthDp) {
        SwipeMenuItem item = new SwipeMenuItem(getContext());
        item.setTitle(title);
        item.setTitleSize(15);
        item.setTitleColor(Color.WHITE);
        item.setBackground(new ColorDrawable(Color.parseColor(color)));
        // e.g. 60 dp at density 2.75 gives 165 px after truncation.
        item.setWidth((int) (widthDp * getResources().getDisplayMetrics().density));
        menu.addMenuItem(item);
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // Only y is checked, as rows span the list's width; children that are not
            // SwipeMenuLayout never match.
            if (row instanceof SwipeMenuLayout && y >= row.getTop() && y < row.getBottom()) {
                return (SwipeMenuLayout) row;
            }
        }
        return null;
    }

    private void closeOpenMenu() {
        if (mOpenView != null) {
            // The close is animated, but the listener hears of it and mOpenView is cleared at
            // once.
            mOpenView.smoothCloseMenu();
            if (mOnMenuStateChangeListener != null) {
                mOnMenuStateChangeListener.onMenuClose(mOpenView.getPosition());
            }
            mOpenView = null;
        }
    }

    /**
     * Tracks one gesture; returns true once it is a sideways swipe or is blocked because it closed
     * an open menu.
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                mTouchView = rowAt(mDownX, mDownY);
                // A down anywhere but on the open row's visible menu closes that menu and blocks
                // the rest of the gesture, so the same tap neither clicks nor scrolls.
                if (mOpenView != null && mOpenView.isOpen()) {
                    View menu = mOpenView.getMenuView();
                    // The menu slides by translation, so its on-screen span is its layout span
                    // shifted by translationX; e.g. an open 210 px menu at the end of a 1080 px
                    // row covers x 870 to 1080.
                    boolean onMenu = mTouchView == mOpenView
                            && mDownX >= menu.getLeft() + menu.getTranslationX()
                            && mDownX < menu.getRight() + menu.getTranslationX();
                    if (!onMenu) {
                        closeOpenMenu();
                        mTouchState = TOUCH_BLOCKED;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // The first axis past the slop decides, once per gesture; vertical is tested
                // first, so a move past the slop on both axes becomes a scroll.
                if (mTouchState == TOUCH_NONE) {
                    if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_SCROLL;
                    } else if (Math.abs(dx) > mTouchSlop && mTouchView != null && mTouchView.getSwipEnable()
                            && mTouchView.getMenuView().getChildCount() > 0) {
                        mTouchState = TOUCH_SWIPE;
                        // startSwipe stores the current offset, so a row already open continues
                        // from open instead of jumping.
                        mTouchView.setSwipeDirection(mDirection);
                        mTouchView.startSwipe();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mTouchState == TOUCH_SWIPE) {
                    // dx counts from the down point, not the last move, so the slop travelled
                    // before the swipe began is included.
                    mTouchView.swipe(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_SWIPE) {
                    // finishSwipe opens past half the menu width; an opened row becomes mOpenView,
                    // and the open row swiped shut is reported closed.
                    if (mTouchView.finishSwipe()) {
                        mOpenView = mTouchView;
                        if (mOnMenuStateChangeListener != null) {
                            mOnMenuStateChangeListener.onMenuOpen(mTouchView.getPosition());
                        }
                    } else if (mOpenView == mTouchView) {
                        closeOpenMenu();
                    }
                    return true;
                }
                break;
        }
        // A blocked gesture stays claimed until the next down resets the state.
        return mTouchState == TOUCH_SWIPE || mTouchState == TOUCH_BLOCKED;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once track claims the gesture, returning true takes it from the row's content, and later
        // events arrive in onTouchEvent.
        boolean mine = track(ev);
        return mine || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A DOWN reaching here was already tracked when it passed onInterceptTouchEvent.
        boolean mine = action == MotionEvent.ACTION_DOWN ? mTouchState == TOUCH_BLOCKED : track(ev);
        if (mine) {
            // ListView still gets the event, as a cancel, so it drops any press, pending click or
            // scroll; the copy comes from MotionEvent's pool and is recycled.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private interface MenuMaker {
        void make(SwipeMenu menu, int position);
    }

    /**
     * Puts every row of the wrapped adapter in a SwipeMenuLayout with the row's menu.
     */
    private class MenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a SwipeMenuLayout is reused, and its content view is offered to the wrapped
            // adapter as that adapter's convertView.
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
            // A fresh menu and menu view on every bind, so the buttons follow the current data at
            // this position.
            SwipeMenu menu = new SwipeMenu(getContext());
            menu.setViewType(mAdapter.getItemViewType(position));
            if (mMenuMaker != null) {
                mMenuMaker.make(menu, position);
            } else if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu, SwipeMenuListView.this);
            menuView.setOnSwipeItemClickListener(this);
            // A new layout is needed when nothing was recycled or the wrapped adapter returned
            // another view; the content is detached first, as a view can have only one parent.
            if (layout == null || layout.getContentView() != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                layout = new SwipeMenuLayout(content, menuView, mCloseInterpolator, mOpenInterpolator);
            } else {
                // setMenuView also closes the row, so every bound row shows closed.
                layout.setMenuView(menuView);
            }
            // The layout may now show another position, so it stops counting as the open row; no
            // close is reported.
            if (layout == mOpenView) {
                mOpenView = null;
            }
            // Reapplied on every bind because recycled layouts move between positions.
            layout.setSwipeDirection(mDirection);
            layout.setPosition(position);
            // Swiping is off only when a BaseSwipListAdapter returns false for this position.
            layout.setSwipEnable(!(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
            return layout;
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            if (mOnMenuItemClickListener != null) {
                // The menu view's position is kept in step with the row by setPosition on every
                // bind.
                mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
            }
            // Whatever the listener returns, the open menu is then closed.
            closeOpenMenu();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            // Reporting the wrapped adapter's types makes ListView's recycler return a layout
            // whose content has the type that adapter expects.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers sit on the wrapped adapter, so its notifyDataSetChanged refreshes this
            // list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * position is the one given to getView; index is the button's place in
         * menu.getMenuItems().
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        /**
         * onMenuOpen follows a swipe that opens a row; onMenuClose follows a tap elsewhere, a
         * swipe shut or a button click, as the close animation starts.
         */
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }
}
