/*
 * Shows a two-level list of BaseObject names, children under groups, as plain TextViews built in
 * code. The group list, the SparseArray of children keyed by group position, and the highlighted
 * group and child positions all come from the BaseExpandableAdapter superclass. A group is drawn
 * in the theme colour when it is the selected group. A child is drawn in that colour only when
 * both its group and its child position match the selection.
 */
package com.galvomex.agent.adapter;

import android.content.Context;
import android.util.SparseArray;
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
 * 用于封装BaseObject的ExpandableListView的Adapter
 * 
 */
public class ObjectExpandableListAdapter extends BaseExpandableAdapter<BaseObject, BaseObject> {

	private int index = 0;

	public ObjectExpandableListAdapter(Context context, List<BaseObject> groupData,
			SparseArray<List<BaseObject>> childData) {
		// Leaves index at 0.
		super(context, groupData, childData);
	}

	public ObjectExpandableListAdapter(Context context, List<BaseObject> groupData,
			SparseArray<List<BaseObject>> childData, int index) {
		super(context, groupData, childData);
		this.index = index;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView = null;
		if (convertView == null) {
			// Builds and styles the row only when no view is recycled. The text colour and text
			// are set on every call, so a reused row never keeps a stale highlight.
			textView = new TextView(mContext);
			convertView = textView;

			textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(lp);
			textView.setBackgroundResource(R.color.white);
			textView.setTextSize(15);
			// Groups are indented 15 dp on the left, against 30 dp for children, so children read
			// as nested.
			int padl = DisplayUtil.dip2px(mContext, 15);
			int padding = DisplayUtil.dip2px(mContext, 10);
			textView.setPadding(padl, padding, 0, padding);
		} else {
			textView = (TextView) convertView;
		}

		// Compares against the superclass's selected group position.
		if (groupPosition == mGroupPosition) {
			textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		} else {
			textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}

		textView.setText(mGroupData.get(groupPosition).name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView textView = null;
		if (convertView == null) {
			textView = new TextView(mContext);
			convertView = textView;

			textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(lp);
			textView.setBackgroundResource(R.color.white);
			textView.setTextSize(15);
			int padding = DisplayUtil.dip2px(mContext, 10);
			int padl = DisplayUtil.dip2px(mContext, 30);
			textView.setPadding(padl, padding, 0, padding);
		} else {
			textView = (TextView) convertView;
		}

		// Both positions must match, so the same child index in another group stays unhighlighted.
		if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
			textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		} else {
			textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}

		// Children are looked up by group position in the SparseArray. The group must have an
		// entry there, or get returns null.
		textView.setText(mChildData.get(groupPosition).get(childPosition).name);
		return convertView;
	}

}
