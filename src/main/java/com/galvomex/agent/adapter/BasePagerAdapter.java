/*
 * Pager adapter that holds a list of page items. Because isViewFromObject compares identity and
 * destroyItem casts the object to View, the object given for each page must be that page's View,
 * added to the container.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter<T> extends PagerAdapter {
	protected Context mContext;
	protected List<T> mDataList;

	public BasePagerAdapter(Context mContext, List<T> mDataList) {
		this.mContext = mContext;
		if (mDataList == null) {
			this.mDataList = new ArrayList<T>();
		} else {
			this.mDataList = mDataList;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public T getItem(int position) {
		// For an empty list, size() - 1 is -1, so every position returns null.
		if ((position < 0) || (position > (mDataList.size() - 1))) {
			return null;
		}

		return mDataList.get(position);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	public List<T> getDataSource() {
		return mDataList;
	}

}
