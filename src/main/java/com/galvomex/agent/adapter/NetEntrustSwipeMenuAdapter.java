/*
 * Wraps another ListAdapter so that each of its rows sits inside a SwipeMenuLayout with a swipe
 * menu, and only rows whose record status is "ready" get an accept-entrustment button. All data,
 * id, enabled and view-type queries are passed straight to the wrapped adapter. getView reads
 * statuses from the separate mList, so mList must list the same records in the same positions as
 * the wrapped adapter. Taps on menu items come back through onItemClick and are forwarded to the
 * listener registered with setOnSwipeItemClickListener.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.baidu.mapapi.BMapManager;
import com.galvomex.agent.R;
import com.galvomex.agent.entity.GetNetEntrustListResult;
import com.galvomex.agent.entity.MyTrack;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.widget.swipemenulistview.BaseSwipListAdapter;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuItem;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuView;

import java.util.List;

public class NetEntrustSwipeMenuAdapter implements WrapperListAdapter,
        SwipeMenuView.OnSwipeItemClickListener {

    private ListAdapter mAdapter;
    private Context mContext;
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Used only to read each position's status; its indexes must line up with mAdapter's, or a
     * menu is built for the wrong record or get throws past the end.
     */
    private List<GetNetEntrustListResult.NetEntrust> mList;

    public NetEntrustSwipeMenuAdapter(Context context, ListAdapter adapter, List<GetNetEntrustListResult.NetEntrust> list) {
        this.mAdapter = adapter;
        this.mContext = context;
        this.mList = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The wrapped adapter builds the row content first, and the result then becomes the
        // content view of the swipe layout.
        View v = mAdapter.getView(position, convertView, parent);
        // A new, initially empty menu is built per call; rows that are not "ready" keep it empty
        // and so have no buttons.
        SwipeMenu menu = new SwipeMenu(mContext);
        menu.setViewType(getItemViewType(position));
        if (TextUtils.equals("ready", mList.get(position).status)) {//待受理
            SwipeMenuItem item = new SwipeMenuItem(mContext);
            item.setTitle("接受委托");
            item.setTitleSize(15);
            item.setTitleColor(Color.WHITE);
            item.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.cyan)));
            // Width is 75dp converted to pixels by DisplayUtil.dip2px, using the context returned
            // by BMapManager.getContext() rather than mContext.
            item.setWidth(DisplayUtil.dip2px(BMapManager.getContext(), 75));
            menu.addMenuItem(item);
        }
        SwipeMenuView menuView = new SwipeMenuView(menu,
                (SwipeMenuListView) parent);
        menuView.setOnSwipeItemClickListener(this);
        SwipeMenuListView listView = (SwipeMenuListView) parent;
        SwipeMenuLayout swipeMenuLayout = new SwipeMenuLayout(v, menuView,
                listView.getCloseInterpolator(), listView.getOpenInterpolator()
        );
        // The stored position is what view.getPosition() later reports in onItemClick.
        swipeMenuLayout.setPosition(position);
        // Only wrapped adapters that extend BaseSwipListAdapter can turn swiping off per row; for
        // any other adapter the layout keeps its own default.
        if (mAdapter instanceof BaseSwipListAdapter) {
            boolean swipEnable = ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
            swipeMenuLayout.setSwipEnable(swipEnable);
        }
        return swipeMenuLayout;
    }

    public void createMenu(SwipeMenu swipeMenu, List<MyTrack.Data> list) {
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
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
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // Menu taps are ignored until setOnSwipeItemClickListener has supplied a listener. The row
        // position, the menu and the tapped item's index are passed on unchanged.
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
    }

    public void setOnSwipeItemClickListener(SwipeMenuListView.OnMenuItemClickListener onItemClickListener) {
        this.onMenuItemClickListener = onItemClickListener;
    }
}
