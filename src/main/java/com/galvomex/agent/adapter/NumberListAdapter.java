/*
 * Serves an arithmetic run of integers as centered text rows without storing any list. getItem
 * computes each value from the start, the step and the index, and getView renders it. update
 * changes all three parameters and refreshes the list, while setCount and setFrom change one
 * parameter without notifying.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.DisplayUtil;

/**
 * 用于封装数字列表的Adapter
 * 
 */
public class NumberListAdapter extends BaseAdapter {

	private Context mContext;
	private int mCount = 0;
	private int mFrom = 0;
	private int mRate = 1;

	/**
	 * Item i is from + i * rate. For example, count 5, from 10 and rate 5 give 10, 15, 20, 25,
	 * 30.
	 */
	public NumberListAdapter(Context context, int count, int from, int rate) {
		mContext = context;
		this.mCount = count;
		this.mFrom = from;
		this.mRate = rate;
	}

	public void setCount(int count) {
		// Does not notify, so the list picks up the new count only after a later
		// notifyDataSetChanged, such as the one update makes.
		this.mCount = count;
	}

	public void setFrom(int from) {
		this.mFrom = from;
	}

	public void update(int count, int from, int rate) {
		this.mCount = count;
		this.mFrom = from;
		this.mRate = rate;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Integer getItem(int index) {
		// Computed on demand, so any count costs no memory. int arithmetic wraps on overflow for
		// large index and rate.
		return mFrom + index * mRate;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		// Builds the padded white TextView only when no view is recycled. Either way the row is
		// then rebound to the value at index.
		if (view == null) {

			TextView tv = new TextView(mContext);
			view = tv;

			tv.setGravity(Gravity.CENTER);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(lp);
			tv.setBackgroundResource(R.color.white);
			tv.setTextSize(15);
			// 10 dp is converted to pixels for the current screen density before it is used as
			// padding.
			int padding = DisplayUtil.dip2px(mContext, 10);
			tv.setPadding(0, padding, 0, padding);
			tv.setGravity(Gravity.CENTER);
		}

		TextView tv = (TextView) view;

		tv.setText(Integer.toString(getItem(index)));

		return view;
	}
}
