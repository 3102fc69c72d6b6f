/*
 * Backs an expandable picker of store groups and their agents, drawing both levels as plain
 * TextViews. A group row is highlighted when it matches mGroupPosition, and an agent row only when
 * both mGroupPosition and mChildPosition match, so at most one agent is highlighted at a time.
 * Child lists are looked up in childData under the group's position, so each expanded group needs
 * an entry under that key.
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
import com.galvomex.agent.entity.Agent;
import com.galvomex.agent.entity.StoreGroup;
import com.galvomex.agent.utils.DisplayUtil;

import java.util.List;

/**
 * 选择人的adapter
 */
public class GroupAgentListAdapter extends BaseExpandableAdapter<StoreGroup, Agent> {
	public GroupAgentListAdapter(Context context, List<StoreGroup> groupData, SparseArray<List<Agent>> childData) {
		super(context, groupData, childData);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TextView(mContext);
			((TextView) convertView).setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(layoutParams);
			convertView.setBackgroundResource(R.color.white);
			((TextView) convertView).setTextSize(15);
			// Groups get 15 dp of left padding and children 30 dp, which indents the agents under
			// their group.
			int padding =  DisplayUtil.dip2px(mContext, 15);
			int verticalPadding =  DisplayUtil.dip2px(mContext, 10);
			convertView.setPadding(padding, verticalPadding, 0, verticalPadding);
		}
		TextView textView = (TextView) convertView;
		// Colors are reset on every bind so that recycled rows drop an old highlight.
		if(groupPosition == mGroupPosition){
			textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		}else {
			textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}
		textView.setText(mGroupData.get(groupPosition).name);
		return convertView;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TextView(mContext);
			((TextView) convertView).setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(layoutParams);
			convertView.setBackgroundResource(R.color.white);
			((TextView) convertView).setTextSize(15);
			int padding = DisplayUtil.dip2px(mContext, 10);
			convertView.setPadding(DisplayUtil.dip2px(mContext, 30), padding, 0, padding);
		}
		TextView textView = (TextView) convertView;
		// Requiring both indices keeps the same child index in another group from lighting up; for
		// example, with group 1 and child 2 selected, row (0, 2) stays in the neirong color.
		if(groupPosition == mGroupPosition && childPosition == mChildPosition){
			textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		}else {
			textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}
		// childData is keyed by group position, not by any group id.
		textView.setText(mChildData.get(groupPosition).get(childPosition).name);
		return convertView;
	}
}
