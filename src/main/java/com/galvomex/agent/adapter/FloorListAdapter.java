/*
 * Lists floors as centered, gray-bordered TextViews labeled with the floor name plus the suffix 层,
 * using the color and size passed to the four-argument constructor.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.Floor;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/*
	楼层适配器
 */
public class FloorListAdapter extends BaseTextListAdapter<Floor> {


	public FloorListAdapter(Context context, List<Floor> list) {
		super(context, list);
	}


	public FloorListAdapter(Context context, List<Floor> list, int textColor, int textSize) {
		super(context, list, textColor, textSize);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TextView(mContext);
			((TextView)convertView).setGravity(Gravity.CENTER);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(layoutParams);
			convertView.setBackgroundResource(R.drawable.rect_gray_border);
			((TextView)convertView).setTextSize(mTextSize);
			int padding = DisplayUtil.dip2px(mContext, 10);
			convertView.setPadding(0,padding, 0, padding);
		}
		TextView textView = (TextView) convertView;

		textView.setTextColor(mTextColor);
		// A floor named 3 shows as 3层, and a null name shows as null层 through string
		// concatenation.
		textView.setText(mDatas.get(position).name+"层");
		return convertView;
	}

	/**
	 * Left empty, so no row is ever highlighted as selected.
	 */
	@Override
	public void updateUI(int position) {

	}
}
