/*
 * Shows first-level filter options as centered TextViews and colors the one at mPosition with the
 * theme color.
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
 * @title 筛选的adapter，主要是一级菜单
 */
public class FilterAdapter extends BaseTextListAdapter<BaseObject> {

	public FilterAdapter(Context context, List<BaseObject> list) {
		super(context, list);
	}

	@Override
	public void updateUI(int position) {
		// Marks the selected row and redraws, so the old highlight is cleared and the new one is
		// drawn.
		this.mPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = new TextView(mContext);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(layoutParams);
			convertView.setBackgroundResource(R.color.white);
			((TextView) convertView).setTextSize(15);
			// The padding is 10 dp vertically and 20 dp on the left, converted to pixels once,
			// when the row is created.
			int padding = DisplayUtil.dip2px(mContext, 10);
			convertView.setPadding(2 * padding, padding, 0, padding);
			((TextView)convertView).setGravity(Gravity.CENTER);
		}
		TextView textView = (TextView) convertView;
		// The color is set on every bind because rows are recycled; a reused highlighted row would
		// otherwise keep the theme color.
		if (position == mPosition) {
			textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		} else {
			textView.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
		}
		textView.setText(mDatas.get(position).name);
		return convertView;

	}
}
