/*
 * Wraps another ListAdapter so that each row of a SwipeMenuListView gets a swipe menu built from
 * the matching exception record. Counts, items, ids, view types and observers are all forwarded to
 * the wrapped adapter, while getView wraps that adapter's row in a SwipeMenuLayout. Menu taps
 * reach onItemClick from each SwipeMenuView and are passed on, with the row position, to the
 * listener set through setOnSwipeItemClickListener. The list passed in must line up by index with
 * the wrapped adapter's data, because menus are chosen from mList.get(position).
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
import com.galvomex.agent.entity.GetErrorManageListResult;
import com.galvomex.agent.entity.MyTrack;
import com.galvomex.agent.utils.DisplayUtil;
import com.galvomex.agent.widget.swipemenulistview.BaseSwipListAdapter;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenu;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuItem;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuLayout;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuListView;
import com.galvomex.agent.widget.swipemenulistview.SwipeMenuView;

import java.util.List;

public class ErrorManageSwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

	/**
	 * The adapter that supplies the rows and answers every count, id and type query.
	 */
	private ListAdapter mAdapter;
	private Context mContext;
	private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * Records read by position to pick each row's menu; the list must hold at least getCount()
	 * entries.
	 */
	private List<GetErrorManageListResult.ErrorInfo> mList;

	public void createMenu(SwipeMenu menu, List<MyTrack.Data> mList) {

	}

	public ErrorManageSwipeMenuAdapter(Context context, ListAdapter adapter, List<GetErrorManageListResult.ErrorInfo> list) {
		mAdapter = adapter;
		mContext = context;
		mList = list;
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
		View view = mAdapter.getView(position, convertView, parent);
		// A new SwipeMenu is built on each call, so the menu always reflects the record's current
		// status and buttons flags.
		SwipeMenu menu = new SwipeMenu(mContext);
		menu.setViewType(getItemViewType(position));
		GetErrorManageListResult.ErrorInfo infoData = mList.get(position);

		// Menu layout by status: "未处理" and not final gives two 60 dp items, agree at index 0 and
		// reject at index 1. "未处理" and final gives one "终结" item at index 0. "已拒绝" and any other
		// status each give one gray, label-only item.
		if (TextUtils.equals("未处理" ,infoData.status)){

			if (!infoData.buttons.if_final){
				SwipeMenuItem openItem = new SwipeMenuItem(mContext);
				openItem.setTitle("同意");
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
				openItem.setWidth(DisplayUtil.dip2px(BMapManager.getContext(), 60));
				menu.addMenuItem(openItem);

				// The agree item keeps its title either way; if_agree only switches its color
				// between the theme color and gray, and taps on a gray item still reach the
				// listener.
				if (infoData.buttons.if_agree){
					openItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.apptheme)));
				}else {
					openItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.gray)));
				}

				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				deleteItem.setTitle("拒绝");
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setWidth(DisplayUtil.dip2px(BMapManager.getContext(), 60));
				menu.addMenuItem(deleteItem);

				// Same rule for reject: pink when if_reject is set, gray otherwise.
				if (infoData.buttons.if_reject){
					deleteItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.pink)));
				}else {
					deleteItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.gray)));
				}


			}else {
				SwipeMenuItem openItem = new SwipeMenuItem(mContext);
				openItem.setTitle("终结");
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
				openItem.setWidth(DisplayUtil.dip2px(BMapManager.getContext(), 60));
				menu.addMenuItem(openItem);

				openItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.zjbc_color)));

			}


		}else if (TextUtils.equals("已拒绝" ,infoData.status)){
			SwipeMenuItem openItem = new SwipeMenuItem(mContext);
			openItem.setTitle("已拒绝");
			openItem.setTitleSize(15);
			openItem.setTitleColor(Color.WHITE);
			openItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.gray)));
			openItem.setWidth(DisplayUtil.dip2px(BMapManager.getContext(), 60));
			menu.addMenuItem(openItem);


		}else {
			SwipeMenuItem openItem = new SwipeMenuItem(mContext);
			openItem.setTitle("已同意");
			openItem.setTitleSize(15);
			openItem.setTitleColor(Color.WHITE);
			openItem.setBackground(new ColorDrawable(mContext.getResources().getColor(R.color.gray)));
			openItem.setWidth(DisplayUtil.dip2px(BMapManager.getContext(), 60));
			menu.addMenuItem(openItem);


		}




		// The parent is cast to SwipeMenuListView, so this adapter only works inside that list;
		// its open and close interpolators are handed to the layout.
		SwipeMenuListView parentListView = (SwipeMenuListView) parent;
		SwipeMenuView menuView = new SwipeMenuView(menu, parentListView);

		menuView.setOnSwipeItemClickListener(this);
		SwipeMenuLayout layout = new SwipeMenuLayout(view, menuView, parentListView.getCloseInterpolator(),
				parentListView.getOpenInterpolator());

		layout.setPosition(position);
		// Per-row swipe enabling is applied only when the wrapped adapter is a
		// BaseSwipListAdapter; otherwise the layout keeps its default.
		if (mAdapter instanceof BaseSwipListAdapter){
			layout.setSwipEnable(((BaseSwipListAdapter)mAdapter).getSwipEnableByPosition(position));
		}

		return layout;
	}

	@Override
	public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		// Taps are dropped while no listener is set; otherwise the listener gets the row position,
		// the menu and the tapped item index as laid out by status in getView.
		if (null != onMenuItemClickListener) {
			onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
		}
	}

	/**
	 * Stores the listener that onItemClick forwards to; taps made before this is called are
	 * ignored.
	 */
	public void setOnSwipeItemClickListener(SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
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

}
