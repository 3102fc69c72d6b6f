/*
 * Builds each filter row in code as a white RelativeLayout holding a centred label and a
 * right-aligned view that carries a check icon. mPosition marks the chosen row. updateUI sets
 * mPosition and calls notifyDataSetChanged, so every visible row is rebound and only the matching
 * one gets the theme colour and the check. The label text is each BaseObject's name.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.entity.BaseObject;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 时间移动端筛选列表适配器
 */
public class TimeFilterStatusAdapter extends BaseTextListAdapter<BaseObject> {

	public TimeFilterStatusAdapter(Context context, List<BaseObject> list) {
		super(context, list);
	}

	/**
	 * 更新选中位置并刷新列表
	 */
	 @Override
	public void updateUI(int mPosition) {
		// Any int is accepted; a value outside the list, such as -1, leaves no row highlighted
		// because no position equals it.
		this.mPosition = mPosition;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			RelativeLayout root = new RelativeLayout(mContext);
			convertView = root;

			AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			root.setLayoutParams(rootParams);
			root.setBackgroundResource(R.color.white);

			TextView leftText = new TextView(mContext);
			RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			leftParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			leftText.setLayoutParams(leftParams);
			leftText.setBackgroundResource(R.color.white);
			leftText.setTextSize(15);
			// 10dp is converted to pixels once and used on all four sides of both text views.
			int padding = DisplayUtil.dip2px(mContext, 10);
			leftText.setPadding(padding, padding, padding, padding);
			leftText.setGravity(Gravity.CENTER);

			TextView rightText = new TextView(mContext);
			RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rightText.setLayoutParams(rightParams);
			rightText.setBackgroundResource(R.color.white);
			rightText.setTextSize(15);
			rightText.setPadding(padding, padding, padding, padding);
			rightText.setGravity(Gravity.CENTER);
			// The fixed indexes matter: getView later finds the label with getChildAt(0) and the
			// check view with getChildAt(1) instead of using a holder.
			root.addView(leftText, 0);
			root.addView(rightText, 1);
		}
		RelativeLayout root = (RelativeLayout) convertView;

		// Both branches set the colour and the drawable, because a recycled row may still show the
		// state of the row it held before.
		if (position == mPosition) {
			((TextView) (root.getChildAt(0)))
					.setTextColor(mContext.getResources().getColor(
							R.color.app_theme_color));
			((TextView) (root.getChildAt(1)))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.mipmap.checked, 0);
		} else {
			((TextView) (root.getChildAt(0)))
					.setTextColor(mContext.getResources().getColor(
							R.color.blackfont_3));
			((TextView) (root.getChildAt(1)))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		((TextView) (root.getChildAt(0))).setText(mDatas.get(position).name);
		return convertView;
	}

}
