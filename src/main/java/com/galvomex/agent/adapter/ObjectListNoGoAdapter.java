/*
 * Lists BaseObject names with one highlighted row, keeping the selection in the mPosition field it
 * inherits from BaseListAdapter. updateUI stores the tapped index and refreshes the list.
 * getSelectedObject returns the object at that index, and setDataSource resets the selection to
 * none before passing the new list to the superclass.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 用于封装BaseObject的ListView的Adapter
 * 
 */
public class ObjectListNoGoAdapter extends BaseListAdapter<BaseObject> {

	public ObjectListNoGoAdapter(Context context, List<BaseObject> list) {
		super(context, list);
	}

	public BaseObject getSelectedObject() {
		// Yields null when the selection is negative or the list is null or empty.
		if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
			return mDatas.get(mPosition);
		}

		return null;
	}

	@Override
	public void updateUI(int position) {
		this.mPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public void setDataSource(List<BaseObject> datas) {
		// Clearing first keeps a stale index from selecting an item in the replacement list.
		this.mPosition = -1;
		super.setDataSource(datas);
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		// Row styling is done only for a freshly created view; reused views are rebound below.
		if (view == null) {

			TextView tv = new TextView(mContext);
			view = tv;

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			tv.setBackgroundResource(R.color.white);
			tv.setTextSize(15);
			// 上下padding
			int topPadding = DisplayUtil.dip2px(mContext, 10);
			// 左padding
			int paddingLeft = DisplayUtil.dip2px(mContext, 15);
			int paddingBotton = DisplayUtil.dip2px(mContext, 10);

			tv.setPadding(paddingLeft, topPadding, 0, paddingBotton);
		}

		TextView tv = (TextView) view;

		tv.setText(mDatas.get(index).name);

		// The selected index gets the theme colour, and every other row is reset to the normal
		// colour because views are recycled.
		if (index == mPosition) {
			tv.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		} else {
			tv.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}

		return view;
	}

}
