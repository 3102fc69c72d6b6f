/*
 * Base class for single-list adapters. It holds the items in mDatas and one selected index in
 * mPosition, where -1 means none, and leaves getView and updateUI to subclasses. smallScreen is
 * set once, when a context is given. setDataSource swaps the list, clears the selection and
 * refreshes the list.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	public List<T> mDatas;
	protected Context mContext;
	protected boolean smallScreen;
	protected int mPosition = -1; // 当前选中的位置，默认-1

	public abstract void updateUI(int position);

	/**
	 * This constructor leaves mContext and mDatas null. getCount and getItem guard against a null
	 * mDatas, but getPositionItem and positionOf need setDataSource to be called first.
	 */
	public BaseListAdapter() {

	}

	public BaseListAdapter(Context context) {
		this.mContext = context;
		if (this.mContext != null) {
			// A width of exactly 720 also counts as a small screen.
			smallScreen = ScreenUtils.getScreenWidth(this.mContext) <= 720;
		}

	}

	public BaseListAdapter(Context mContext, List<T> mDatas) {
		this.mContext = mContext;
		if (this.mContext != null) {
			smallScreen = ScreenUtils.getScreenWidth(this.mContext) <= 720;
		}

		if (mDatas == null) {
			this.mDatas = new ArrayList<T>();
		} else {
			this.mDatas = mDatas;
		}
	}

	/**
	 * 设置当前被选中的item位置 默认是-1,就是说什么都没有选中就返回该默认值
	 * 
	 * @param position
	 *            位置
	 */
	public void setPosition(int position) {
		// The position is stored without a range check and without a refresh; getPositionItem
		// returns null when it is out of range.
		this.mPosition = position;
	}

	/**
	 * 获取点中的位置
	 * 
	 * @return
	 */
	public int getPosition() {
		return mPosition;
	}

	/**
	 * 获取点中的Item
	 * 
	 * @return
	 */
	public T getPositionItem() {
		if (mPosition < 0 || mPosition >= mDatas.size()) {
			return null;
		}

		return mDatas.get(mPosition);
	}

	/**
	 * 获取指定资源对应的位置ID
	 * 
	 * @return
	 */
	public int positionOf(T resource) {
		// indexOf compares with equals and returns -1 when the item is absent.
		return mDatas.indexOf(resource);
	}

	@Override
	public int getCount() {
		if (mDatas == null) {
			return 0;
		}
		LogUtil.i("listadapter", "size=" + mDatas.size());
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		if (mDatas == null) {
			return null;
		}

		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 弹出Toast
	 */
	public void AlertToast(String info) {
		Toast toast = Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 为Adapter中的数据设置数据源
	 * 
	 * @param list
	 *            数据源
	 */
	public void setDataSource(List<T> list) {
		if (list != null) {
			mDatas = list;
		} else {
			mDatas = new ArrayList<T>();
		}

		// The old index may not fit the new list, so the selection is cleared.
		mPosition = -1;
		notifyDataSetChanged();
	}

	public List<T> getDataSource() {
		return mDatas;
	}

}
